/*
 * Lists provider configuration rows, each with a provider icon, a name, an unlinked indicator and
 * a show/hide toggle. Each row is drawn from a ProviderConfigurationItem's linked and hidden state
 * and from its provider. Clicks on the toggle go to the listener supplied by the caller, which
 * finds the row from the position stored in the toggle's tag. The Q.us provider's row shows no
 * toggle.
 */
package com.eldetix.qus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldetix.qus.R;
import com.eldetix.qus.model.ProviderConfigurationItem;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.view.BTBTextView;

import java.util.List;

public class ProviderConfigurationAdapter extends StableArrayAdapter<ProviderConfigurationItem> {
	
	protected Context mContext;
	View.OnClickListener mShowHideListener;

	public ProviderConfigurationAdapter(Context context, List<ProviderConfigurationItem> providers, View.OnClickListener showHideListener) {
		super(context, R.layout.layout_provider_configuration_item, providers);
		mContext = context;
		mShowHideListener = showHideListener;
	}
	
	/**
	 * Declares that item ids stay fixed across data changes, so the list can match rows by id; the
	 * ids come from StableArrayAdapter.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	class ProviderConfigurationViewHolder {
		ImageView providerImg;
		BTBTextView titleTv;
		ImageView unlinkedImg;
		ImageView showHideImg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProviderConfigurationItem item = getItem(position);
		ProviderConfigurationViewHolder viewHolder = new ProviderConfigurationViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_provider_configuration_item,
					parent, false);
			viewHolder.providerImg = (ImageView) convertView.findViewById(R.id.iv_provider_configuration_icon);
			viewHolder.titleTv = (BTBTextView) convertView.findViewById(R.id.tv_provider_configuration_title);
			viewHolder.unlinkedImg = (ImageView) convertView.findViewById(R.id.iv_provider_configuration_icon_unlikend);		
			viewHolder.showHideImg = (ImageView) convertView.findViewById(R.id.iv_provider_configuration_show_hide);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ProviderConfigurationViewHolder) convertView.getTag();
		}
		// The full icon is used when the item is linked or the provider is not private; for
		// example, an unlinked private provider gets the grayed icon, while an unlinked public one
		// keeps the large icon but still shows the unlinked indicator.
		viewHolder.providerImg.setImageResource((item.isLinked() || !item.getProvider().isPrivateProvider()) ? item.getProvider().getLargeIcon()
																										: item.getProvider().getGrayedIcon());
		viewHolder.titleTv.setText(item.getProvider().getName());
		// The same linked-or-public test picks the normal or unlinked title style, so the icon and
		// text always dim together.
		viewHolder.titleTv.setTextAppearance(mContext, (item.isLinked() || !item.getProvider().isPrivateProvider()) ? R.style.QueueSearchTitle
																												   : R.style.QueueSearchTitleUnlinked);
		// unlinked indicator is shown only for providers that are not linked
		viewHolder.unlinkedImg.setVisibility(item.isLinked() ? View.GONE : View.VISIBLE);
		// the Q.us provider cannot be hidden
		viewHolder.showHideImg.setVisibility(item.getProvider().getId() != Constants.ProviderEnum.QUS.getId() ? View.VISIBLE : View.GONE);
		viewHolder.showHideImg.setImageResource(item.isHidden() ? R.drawable.search_queue_hide_icon 
		                                                        : R.drawable.search_queue_show_icon);
		// The position tag is rewritten on every bind because a recycled view carries the tag of
		// its previous row.
		viewHolder.showHideImg.setTag(position);
		// Setting null removes any listener left from a recycled non-Q.us row, so the hidden Q.us
		// toggle cannot fire.
		viewHolder.showHideImg.setOnClickListener(item.getProvider().getId() == Constants.ProviderEnum.QUS.getId() ? null
																											 	   : mShowHideListener);
		return convertView;
	}
}
