/*
 * Declares one no-argument method, uninstallCallBack, through which an implementer is notified.
 */
package com.fendefen.minhphuongsoft.quickuninstaller.interfaces;

public interface UninstallerCallBack {
	
	public void uninstallCallBack();
}
