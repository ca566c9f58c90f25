/*
 * Shows a message that a provider is not linked, with a link button that reports the provider's id
 * to a listener when the device is online. Only the provider-taking constructor sets the provider
 * and fills in the message; views built from XML get the layout but never call the listener.
 */
package com.eldetix.qus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.eldetix.qus.R;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

public class UnlikedView extends LinearLayout {

	private BTBTextView mDetails;

	private BTBTextView mLinkBtn;

	private OnLinkListener mListener;

	private Constants.ProviderEnum mProvider;

	public UnlikedView(Context context) {
		super(context);
		init();
	}

	public UnlikedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UnlikedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public UnlikedView(Context context, Constants.ProviderEnum provider) {
		super(context);
		mProvider = provider;
		init();
		// Must follow init, since it writes into mDetails, which init looks up in the inflated
		// layout.
		initValues();
	}

	private void initValues() {
		String provider = getResources().getString(mProvider.getName());
		// The provider's display name is substituted into the localized details string.
		String text = String.format(getResources().getString(R.string.queue_search_unlink_details), provider);
		mDetails.setText(text);
	}

	private void init() {
		inflate(getContext(), R.layout.layout_queue_search_unlink, this);
		mDetails = (BTBTextView) findViewById(R.id.tv_queue_search_unlink_details);
		mLinkBtn = (BTBTextView) findViewById(R.id.tv_queue_search_link);
		mLinkBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Offline clicks show a toast instead of notifying the listener.
				if (Utils.hasInternetConnection(getContext())) {
					if (mListener != null && mProvider != null) {
						mListener.onLinkClicked(mProvider.getId());
					}
				} else {
					UIUtils.showToast(getContext(), getResources().getString(R.string.no_internet_error));
				}

			}
		});

	}

	public OnLinkListener getListener() {
		return mListener;
	}

	public void setListener(OnLinkListener listener) {
		this.mListener = listener;
	}

	public interface OnLinkListener {
		public void onLinkClicked(int providerId);
	}

}
