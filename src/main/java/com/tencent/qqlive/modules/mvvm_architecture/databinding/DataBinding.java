/*
 * Routes a field to a target. bind finds the adapter registered for the target's class or one of
 * its superclasses, then hands the field to the first operation registered for the field's exact
 * class. For View targets with no explicit owner, the LifecycleOwner comes from a tag on the view,
 * then from a cached or found ancestor's tag, then from the view's Context, in that order. All
 * adapters live in one static map that registerAdapter fills and that rejects a second adapter for
 * the same class.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import androidx.lifecycle.LifecycleOwner;

import com.tencent.qqlive.modules.mvvm_architecture.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Bind Field to target
 */
public final class DataBinding{

	private static final String TAG = "DataBinding";
	private static Map<Class, BindingAdapter> sAdapterMap = new HashMap<>();

	private DataBinding(){}

	public static void bind(Object target, BaseObservableField field){
		bind(target, field, (target instanceof View) ? getViewLifecycleOwner((View) target) : null);
	}

	private static LifecycleOwner findLifecycleOwnerByTag(View view){
		final Object tag = view.getTag(R.id.binding_lifecycle_tag);
		if(tag instanceof LifecycleOwner){
			return (LifecycleOwner) tag;
		} else if(tag instanceof View){
			/* the tag caches an ancestor view that holds the owner */
			final Object parentTag = ((View) tag).getTag(R.id.binding_lifecycle_tag);
			if(parentTag instanceof LifecycleOwner){
				return (LifecycleOwner) parentTag;
			} else {
				Log.e(TAG, "find parent view without owner : " + (parentTag != null ? parentTag.getClass().getSimpleName() : "null"));
			}
		}

		// A missing tag, a tag that is neither an owner nor a view, or a cached ancestor that no
		// longer holds an owner all fall through to walking every parent.
		ViewParent parent = view.getParent();
		while(parent != null){
			if(parent instanceof View){
				final View parentView = (View) parent;
				final Object parentTag = parentView.getTag(R.id.binding_lifecycle_tag);
				if(parentTag instanceof LifecycleOwner){
					// This caches the ancestor view rather than the owner, so the next lookup for
					// this view reads two tags instead of walking up the tree.
					view.setTag(R.id.binding_lifecycle_tag, parentView);
					return (LifecycleOwner) parentTag;
				}
			}
			parent = parent.getParent();
		}

		return null;
	}

	private static LifecycleOwner getViewLifecycleOwner(View view){
		LifecycleOwner owner = findLifecycleOwnerByTag(view);
		if(owner != null){
			return owner;
		}

		if(view.getContext() instanceof LifecycleOwner){
			Log.e(TAG, "make sure you want to bind " + view.getClass().getSimpleName() + " to " + view.getContext());
			owner = (LifecycleOwner) view.getContext();
		}else{
			Log.e(TAG, "make sure you want to bind " + view.getClass().getSimpleName() + " to Application");
		}
		return owner;
	}

	public static <T> void registerAdapter(Class<T> clazz, BindingAdapter<T> adapter){
		if(sAdapterMap.containsKey(clazz)){
			throw new IllegalArgumentException("has register this clz : " + clazz);
		}
		sAdapterMap.put(clazz, adapter);
	}

	@SuppressWarnings("unchecked")
	public static void bind(Object target, BaseObservableField field, LifecycleOwner owner){
		if(target == null || field == null){
			return;
		}

		boolean found = false;
		Class clazz = target.getClass();
		// The walk starts at the concrete class and stops before Object. A class whose adapter
		// lacks this field keeps climbing, so a TextView bound to a VisibilityField reaches the
		// View adapter if one is registered.
		while(clazz != Object.class){
			BindingAdapter adapter = sAdapterMap.get(clazz);
			if(adapter != null){
				BindingOperation operation = adapter.getOperation(field.getClass());
				if(operation != null){
					operation.bind(target, field, owner);
					found = true;
					break;
				}
			}
			clazz = clazz.getSuperclass();
		}

		if(!found){
			// This is reached only when no class in the chain has an adapter with an operation for
			// this field class, including when no adapter is registered at all.
			throw new IllegalStateException("binder : " + target + " not found matched field : " + field);
		}
	}
}
