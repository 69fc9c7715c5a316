/*
 * Data binding mapper for this module that has no generated bindings of its own and lists the base
 * adapters mapper as its only dependency. Id 0 maps to "_all" and no names map to ids. Binder
 * requests return null, and unknown ids or names come back as null or 0.
 */
package com.bridato.lib_game;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final SparseIntArray tagRequiredLayouts;

  static {
    tagRequiredLayouts = new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds just the base adapters mapper, which the framework queries for anything this
    // mapper does not resolve.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int layoutId) {
    return IdToNameMap.nameById.get(layoutId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // tagRequiredLayouts starts empty, so get returns 0 here unless entries are added. Without
    // entries no tag is required and null is returned.
    final int localizedLayoutId = tagRequiredLayouts.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Empty or null input returns null early, which keeps views[0] from being read on an empty
    // array.
    if(views == null || views.length == 0) {
      return null;
    }
    final int localizedLayoutId = tagRequiredLayouts.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String key) {
    // Null keys and unregistered names resolve to 0.
    if(key == null) {
      return 0;
    }
    Integer tmpVal = NameToIdMap.idByName.get(key);
    return tmpVal == null ? 0 : tmpVal;
  }

  public static class NameToIdMap {
    public static final HashMap<String, Integer> idByName = new HashMap<String, Integer>(0);
  }

  public static class IdToNameMap {
    public static final SparseArray<String> nameById = new SparseArray<String>(1);

    static {
      nameById.put(0, "_all");
    }
  }
}
