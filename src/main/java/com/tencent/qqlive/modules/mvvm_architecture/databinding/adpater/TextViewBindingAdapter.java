/*
 * Binds text, HTML text and text color fields to a TextView. The two text operations also drive
 * visibility, so an empty value hides the view instead of clearing it.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.adpater;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.HtmlTextField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.TextColorField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.TextField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.operation.ViewOperation;

public class TextViewBindingAdapter extends BindingAdapter<TextView>{

	@Override
	protected void initBindings(){
		registerOperation(TextField.class, new SetTextOperation());
		registerOperation(TextColorField.class, new SetTextColorOperation());
		registerOperation(HtmlTextField.class, new SetHtmlTextOperation());
	}

	/**
	 * 设置文本
	 */
	static class SetTextOperation extends ViewOperation<TextView, TextField, String> {

		@Override
		public void onBind(TextView view, String s){
			// Null and empty strings both count as empty. The view goes GONE and keeps its old
			// text until the next non-empty value replaces it.
			if(!TextUtils.isEmpty(s)) {
				view.setText(s);
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 设置html文本
	 */
	static class SetHtmlTextOperation extends ViewOperation<TextView, HtmlTextField, String> {
		@Override
		public void onBind(TextView view, String s){
			if(!TextUtils.isEmpty(s)) {
				// Html.fromHtml parses the markup into styled text, so "<b>x</b>" shows a bold x
				// rather than the tags, with the same visibility rule as plain text.
				view.setText(Html.fromHtml(s));
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置文本颜色
	 */
	static class SetTextColorOperation extends ViewOperation<TextView, TextColorField, Integer> {

		@Override
		public void onBind(TextView view, Integer textColor){
			// A null color is ignored, and the current text color stays.
			if(textColor != null){
				view.setTextColor(textColor);
			}
		}
	}
}
