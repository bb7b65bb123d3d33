/*
 * Binds a list of IMarkLabel entries from a UVMarkLabelField to a UVMarkLabelView. The view is
 * hidden when there are no labels. Otherwise the labels are applied and the view is made visible.
 */
package com.tencent.submarine.business.mvvm.databinding.adapter;

import android.view.View;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.operation.ViewOperation;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.business.framework.ui.uvmark.IMarkLabel;
import com.tencent.submarine.business.framework.ui.uvmark.UVMarkLabelView;
import com.tencent.submarine.business.mvvm.field.UVMarkLabelField;

import java.util.ArrayList;

public class UVMarkLabelViewBindingAdapter extends BindingAdapter<UVMarkLabelView> {
    @Override
    protected void initBindings() {
        registerOperation(UVMarkLabelField.class, new SetMarkLabelOperation());
    }

    static class SetMarkLabelOperation extends ViewOperation<UVMarkLabelView, UVMarkLabelField, ArrayList<IMarkLabel>> {
        @Override
        public void onBind(UVMarkLabelView view, ArrayList<IMarkLabel> markLabels) {
            // When Utils.isEmpty reports no labels, the view becomes INVISIBLE rather than GONE,
            // so it still takes up its layout space.
            if (Utils.isEmpty(markLabels)) {
                UIUtils.setViewVisibility(view, View.INVISIBLE);
            } else {
                // Labels are applied before the view is made visible.
                view.setLabelAttr(markLabels);
                UIUtils.setViewVisibility(view, View.VISIBLE);
            }
        }
    }
}
