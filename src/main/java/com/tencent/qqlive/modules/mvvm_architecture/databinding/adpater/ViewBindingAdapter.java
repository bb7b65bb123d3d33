/*
 * Binds six field classes to any View. Visibility, background color, clickable, enabled and
 * selected map to the matching View setters, while an attach-state field calls View's protected
 * attach or detach callback through reflection. Because DataBinding climbs superclasses, these
 * operations also serve TextView, ImageView or ProgressBar targets for fields their own adapters
 * lack, provided this adapter is registered for View.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding.adpater;

import android.view.View;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.BindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.BgColorField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.ClickableField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.EnableField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.SelectedField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.ViewAttachField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.VisibilityField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.operation.ViewOperation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ViewBindingAdapter extends BindingAdapter<View>{

	@Override
	protected void initBindings(){
		registerOperation(VisibilityField.class, new SetVisibilityOperation());
		registerOperation(ViewAttachField.class, new DispatchViewAttachOperation());
		registerOperation(BgColorField.class, new SetBgColorOperation());
		registerOperation(ClickableField.class, new SetClickableOperation());
		registerOperation(EnableField.class, new SetEnableOperation());
		registerOperation(SelectedField.class, new SetSelectedOperation());
	}

	/**
	 * 设置View的可见性
	 */
	static class SetVisibilityOperation extends ViewOperation<View, VisibilityField, Integer> {

		@Override
		public void onBind(View view, Integer value){
			view.setVisibility(value);
		}
	}

	/**
	 * 分发View.onAttachedToWindow,onDetachedFromWindow 事件
	 */
	static class DispatchViewAttachOperation extends ViewOperation<View, ViewAttachField, Integer> {
		/**
		 * Caches Method lookups by name for each operation instance, so each reflective lookup
		 * runs only once.
		 */
		private HashMap<String,Method> mCacheMap = new HashMap<>();
		@Override
		public void onBind(View view, Integer attachState){
			// 1: dispatch onAttachedToWindow, 2: dispatch onDetachedFromWindow
			if (attachState.intValue() == 1){
				// The method is looked up on View.class, where it is declared, but invoke still
				// dispatches to the view's own override, so a subclass's onAttachedToWindow runs.
				Method method = mCacheMap.get("onAttachedToWindow");
				try {
					if (method == null) {
						method = View.class.getDeclaredMethod("onAttachedToWindow");
						mCacheMap.put("onAttachedToWindow",method);
					}
					// The method is protected, so access is opened before invoke; this runs on
					// every call, cached or not.
					method.setAccessible(true);
					method.invoke(view);
				} catch (NoSuchMethodException e) {
					// Failures are printed and swallowed, so bind returns normally. Even an
					// exception thrown inside the callback arrives as an InvocationTargetException
					// and is swallowed.
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}else if (attachState.intValue() == 2){
				// This mirrors the attach branch under its own cache key; a state other than 1 or
				// 2 dispatches nothing.
				Method method = mCacheMap.get("onDetachedFromWindow");
				try {
					if (method == null) {
						method = View.class.getDeclaredMethod("onDetachedFromWindow");
						mCacheMap.put("onDetachedFromWindow",method);
					}
					method.setAccessible(true);
					method.invoke(view);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置View的背景色
	 */
	static class SetBgColorOperation extends ViewOperation<View, BgColorField, Integer> {

		@Override
		public void onBind(View view, Integer value){
			// Null leaves the current background in place; a non-null value makes the background a
			// plain color.
			if(value != null){
				view.setBackgroundColor(value);
			}
		}
	}

	/**
	 * 设置View的是否可点击
	 */
	static class SetClickableOperation extends ViewOperation<View, ClickableField, Boolean> {

		@Override
		public void onBind(View view, Boolean value){
			// Here, and in the enabled and selected operations below, null means no change, so a
			// field can leave the flag as the layout set it.
			if(value != null){
				view.setClickable(value);
			}
		}
	}

	/**
	 * 设置View的是否有效
	 */
	static class SetEnableOperation extends ViewOperation<View, EnableField, Boolean> {

		@Override
		public void onBind(View view, Boolean value){
			if(value != null){
				view.setEnabled(value);
			}
		}
	}

	/**
	 * 设置View的选中
	 */
	static class SetSelectedOperation extends ViewOperation<View, SelectedField, Boolean> {

		@Override
		public void onBind(View view, Boolean value){
			if(value != null){
				view.setSelected(value);
			}
		}
	}
}
