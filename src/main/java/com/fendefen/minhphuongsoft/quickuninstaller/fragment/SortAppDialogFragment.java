/*
 * Shows a dialog of six sort choices (name, size or date, each ascending or descending), each
 * offered as a row and a radio button. On open it reads the saved sort code from preferences and
 * checks the matching button, falling back to name ascending. A tap checks only that choice, saves
 * its code to preferences at once, and posts a dismissal 100 ms later. When the dialog is
 * dismissed without a cancel, the hosting activity receives mSortType through
 * SortAppDialogCallback.
 */
package com.fendefen.minhphuongsoft.quickuninstaller.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.fendefen.minhphuongsoft.quickuninstaller.R;
import com.fendefen.minhphuongsoft.quickuninstaller.interfaces.SortAppDialogCallback;
import com.fendefen.minhphuongsoft.quickuninstaller.utils.SharedPreferenceUtils;

public class SortAppDialogFragment extends DialogFragment implements View.OnClickListener {

	private LinearLayout mNameAscLn, mNameDescLn, mSizeAscLn, mSizeDescLn, mDateAscLn, mDateDescLn;

	private RadioButton mNameAscRdo, mNameDescRdo, mSizeAscRdo, mSizeDescRdo, mDateAscRdo, mDateDescRdo;

	/**
	 * Code of the last tapped choice, one of the SortAppDialogCallback constants; it stays 0 until
	 * a click and is what onDismiss hands to the host.
	 */
	private int mSortType = 0;

	/**
	 * Set by onCancel, which runs before onDismiss, so a back press or outside touch closes the
	 * dialog without calling the host.
	 */
	private boolean mIsCancelOrder = false;

	/**
	 * Carries the delayed dismiss posted by chooseOrderType and removed again in onDismiss.
	 */
	private Handler mHandler = new Handler();

	public static final String DIALOG_FRAGMENT_TAG = "Dialog";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sort_app_dialog_layout, container, false);

		// An outside touch counts as a cancel, so it goes through onCancel and sets
		// mIsCancelOrder.
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().setTitle(R.string.sort_app);

		getDialog().getWindow().setBackgroundDrawableResource(R.color.colorWhite);

		// Must run before bindDataToForm, because loadOrderType dereferences the radio button
		// fields assigned here.
		findView(view);

		bindDataToForm();

		return view;
	}

	/**
	 * Each row and its radio button get this fragment as listener, so a tap on either reaches
	 * onClick with its own id.
	 */
	private void findView(View view) {
		mNameAscLn = view.findViewById(R.id.nameAscLn);
		mNameDescLn = view.findViewById(R.id.nameDescLn);
		mSizeAscLn = view.findViewById(R.id.sizeAscLn);
		mSizeDescLn = view.findViewById(R.id.sizeDescLn);
		mDateAscLn = view.findViewById(R.id.dateAscLn);
		mDateDescLn = view.findViewById(R.id.dateDescLn);

		mNameAscRdo = view.findViewById(R.id.nameAscRdo);
		mNameDescRdo = view.findViewById(R.id.nameDescRdo);
		mSizeAscRdo = view.findViewById(R.id.sizeAscRdo);
		mSizeDescRdo = view.findViewById(R.id.sizeDescRdo);
		mDateAscRdo = view.findViewById(R.id.dateAscRdo);
		mDateDescRdo = view.findViewById(R.id.dateDescRdo);

		mNameAscLn.setOnClickListener(this);
		mNameDescLn.setOnClickListener(this);
		mSizeAscLn.setOnClickListener(this);
		mSizeDescLn.setOnClickListener(this);
		mDateAscLn.setOnClickListener(this);
		mDateDescLn.setOnClickListener(this);

		mNameAscRdo.setOnClickListener(this);
		mNameDescRdo.setOnClickListener(this);
		mSizeAscRdo.setOnClickListener(this);
		mSizeDescRdo.setOnClickListener(this);
		mDateAscRdo.setOnClickListener(this);
		mDateDescRdo.setOnClickListener(this);
	}

	private void bindDataToForm() {
		// An unset or unknown stored value falls to the default branch, which checks name
		// ascending.
		int sortType = SharedPreferenceUtils.getSortAppType(getActivity());
		switch (sortType) {
			case SortAppDialogCallback.NAME_ASC:
				// loadOrderType rather than chooseOrderType, so showing the saved choice does not
				// schedule a dismissal.
				loadOrderType(true, false, false, false, false, false);
				break;
			case SortAppDialogCallback.NAME_DESC:
				loadOrderType(false, true, false, false, false, false);
				break;
			case SortAppDialogCallback.SIZE_ASC:
				loadOrderType(false, false, true, false, false, false);
				break;
			case SortAppDialogCallback.SIZE_DESC:
				loadOrderType(false, false, false, true, false, false);
				break;
			case SortAppDialogCallback.DATE_ASC:
				loadOrderType(false, false, false, false, true, false);
				break;
			case SortAppDialogCallback.DATE_DESC:
				loadOrderType(false, false, false, false, false, true);
				break;
			default:
				loadOrderType(true, false, false, false, false, false);
				break;
		}
	}

	/**
	 * A row and its button map to the same choice; for example, tapping sizeDescLn or sizeDescRdo
	 * checks only the size-descending button, sets mSortType to 4 and saves 4.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nameAscLn:
				chooseOrderType(true, false, false, false, false, false);
				mSortType = SortAppDialogCallback.NAME_ASC;
				break;
			case R.id.nameAscRdo:
				chooseOrderType(true, false, false, false, false, false);
				mSortType = SortAppDialogCallback.NAME_ASC;
				break;
			case R.id.nameDescLn:
				chooseOrderType(false, true, false, false, false, false);
				mSortType = SortAppDialogCallback.NAME_DESC;
				break;
			case R.id.nameDescRdo:
				chooseOrderType(false, true, false, false, false, false);
				mSortType = SortAppDialogCallback.NAME_DESC;
				break;
			case R.id.sizeAscLn:
				chooseOrderType(false, false, true, false, false, false);
				mSortType = SortAppDialogCallback.SIZE_ASC;
				break;
			case R.id.sizeAscRdo:
				chooseOrderType(false, false, true, false, false, false);
				mSortType = SortAppDialogCallback.SIZE_ASC;
				break;
			case R.id.sizeDescLn:
				chooseOrderType(false, false, false, true, false, false);
				mSortType = SortAppDialogCallback.SIZE_DESC;
				break;
			case R.id.sizeDescRdo:
				chooseOrderType(false, false, false, true, false, false);
				mSortType = SortAppDialogCallback.SIZE_DESC;
				break;
			case R.id.dateAscLn:
				chooseOrderType(false, false, false, false, true, false);
				mSortType = SortAppDialogCallback.DATE_ASC;
				break;
			case R.id.dateAscRdo:
				chooseOrderType(false, false, false, false, true, false);
				mSortType = SortAppDialogCallback.DATE_ASC;
				break;
			case R.id.dateDescLn:
				chooseOrderType(false, false, false, false, false, true);
				mSortType = SortAppDialogCallback.DATE_DESC;
				break;
			case R.id.dateDescRdo:
				chooseOrderType(false, false, false, false, false, true);
				mSortType = SortAppDialogCallback.DATE_DESC;
				break;
			default:
				chooseOrderType(true, false, false, false, false, false);
				mSortType = SortAppDialogCallback.NAME_ASC;
				break;
		}

		// Saved on every tap, before the dismissal fires, so the preference holds the choice even
		// if the host is never told.
		SharedPreferenceUtils.saveSortAppType(getActivity(), mSortType);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mIsCancelOrder = true;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Drops any pending dismiss runnable so it cannot call getDialog().dismiss() after the
		// dialog is already closed.
		mHandler.removeCallbacks(mDelayDismissDlg);
		super.onDismiss(dialog);
		// The dialog is also dismissed when its fragment is torn down, as on rotation. The host is
		// gone then and is not told.
		if(!mIsCancelOrder && getActivity() != null) {
			// Throws ClassCastException if the hosting activity does not implement
			// SortAppDialogCallback.
			SortAppDialogCallback callback = (SortAppDialogCallback) getActivity();
			callback.handleDialogAfterChooseOrderType(mSortType);
		}
	}

	/**
	 * Quick repeated taps each post another runnable; the first to run dismisses, and onDismiss
	 * removes the others.
	 */
	private void chooseOrderType(boolean nameAsc, boolean nameDesc, boolean sizeAsc, boolean sizeDesc, boolean dateAsc, boolean dateDesc){
		mNameAscRdo.setChecked(nameAsc);
		mNameDescRdo.setChecked(nameDesc);
		mSizeAscRdo.setChecked(sizeAsc);
		mSizeDescRdo.setChecked(sizeDesc);
		mDateAscRdo.setChecked(dateAsc);
		mDateDescRdo.setChecked(dateDesc);

		// The 100 ms delay leaves the new check visible before the dialog closes.
		mHandler.postDelayed(mDelayDismissDlg, 100);
	}

	/**
	 * Same checked states as chooseOrderType but with no dismissal, for showing the saved choice
	 * on open.
	 */
	private void loadOrderType(boolean nameAsc, boolean nameDesc, boolean sizeAsc, boolean sizeDesc, boolean dateAsc, boolean dateDesc){
		mNameAscRdo.setChecked(nameAsc);
		mNameDescRdo.setChecked(nameDesc);
		mSizeAscRdo.setChecked(sizeAsc);
		mSizeDescRdo.setChecked(sizeDesc);
		mDateAscRdo.setChecked(dateAsc);
		mDateDescRdo.setChecked(dateDesc);
	}

	/**
	 * Dismissal from here runs onDismiss with mIsCancelOrder still false, so the host receives
	 * mSortType.
	 */
	private Runnable mDelayDismissDlg = new Runnable() {
		@Override
		public void run() {
			getDialog().dismiss();
		}
	};
}
