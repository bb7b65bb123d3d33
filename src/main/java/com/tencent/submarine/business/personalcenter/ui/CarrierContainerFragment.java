/*
 * Builds the carrier page from its arguments. The title comes from the "title" argument, and the
 * state line comes from CarrierUtils, read once when the view is created. The back arrow sends
 * BACK_TO_SETTINGS to the listener the container set, wrapped in the event collector's before and
 * after calls.
 */
package com.tencent.submarine.business.personalcenter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.business.personalcenter.R;
import com.tencent.submarine.business.personalcenter.api.SettingItem;
import com.tencent.submarine.carrier.carrierimpl.CarrierUtils;

/**
 * The carrier (free-data card) page named by the argument "carrier_item" (CARRIER_APPLY or
 * CARRIER_ACTIVATE) under the title "title": the card state that the carrier service reports.
 */
public class CarrierContainerFragment extends SettingItemClickFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carrier_container, container, false);
        Bundle arguments = getArguments();
        // With no arguments, or no title among them, the title is left empty, since setText treats
        // null as empty text.
        String title = arguments == null ? null : arguments.getString("title");
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        view.findViewById(R.id.iv_back).setOnClickListener(v -> {
            // The collector hears of the click before and after the page handles it, so its report
            // brackets the handling.
            EventCollector.getInstance().onViewClickedBefore(v);
            onItemClick(SettingItem.BACK_TO_SETTINGS);
            EventCollector.getInstance().onViewClicked(v);
        });
        ((TextView) view.findViewById(R.id.tv_carrier_state)).setText(CarrierUtils.isKingCardCarrier()
                ? R.string.carrier_state_king_card : R.string.carrier_state_none);
        return view;
    }
}
