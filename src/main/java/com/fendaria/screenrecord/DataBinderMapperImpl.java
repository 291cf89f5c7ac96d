/*
 * Turns a layout resource id plus a tagged root view into the matching binding object, and maps
 * binding tags and BR ids back to their names. INTERNAL_LAYOUT_ID_LOOKUP first translates a layout
 * id into a small local constant, and that constant picks the case in getDataBinder. The root
 * view's tag must then equal the expected tag string for that layout. getLayoutId goes the other
 * way, from tag to layout id, through InnerLayoutIdLookup, and convertBrIdToString reads
 * InnerBrLookup. collectDependencies adds the base adapters mapper so that it is consulted as
 * well.
 */
package com.fendaria.screenrecord;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.fendaria.screenrecord.databinding.ActivityCountdownBindingImpl;
import com.fendaria.screenrecord.databinding.ActivityLoginBindingImpl;
import com.fendaria.screenrecord.databinding.ActivityMainBindingImpl;
import com.fendaria.screenrecord.databinding.ActivityPendingUploadBindingImpl;
import com.fendaria.screenrecord.databinding.ActivityScenarioBindingImpl;
import com.fendaria.screenrecord.databinding.ActivityStartTestBindingImpl;
import com.fendaria.screenrecord.databinding.BlockWidgetBindingImpl;
import com.fendaria.screenrecord.databinding.FragmentUploadBindingImpl;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0
   * can only mean the layout is not one of the eight below.
   */
  private static final int LAYOUT_ACTIVITYCOUNTDOWN = 1;

  private static final int LAYOUT_ACTIVITYLOGIN = 2;

  private static final int LAYOUT_ACTIVITYMAIN = 3;

  private static final int LAYOUT_ACTIVITYPENDINGUPLOAD = 4;

  private static final int LAYOUT_ACTIVITYSCENARIO = 5;

  private static final int LAYOUT_ACTIVITYSTARTTEST = 6;

  private static final int LAYOUT_BLOCKWIDGET = 7;

  private static final int LAYOUT_FRAGMENTUPLOAD = 8;

  /**
   * The keys are resource ids and the values are the local constants; the capacity of 8 matches
   * the eight entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fendaria.screenrecord.R.layout.activity_countdown, LAYOUT_ACTIVITYCOUNTDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fendaria.screenrecord.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fendaria.screenrecord.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fendaria.screenrecord.R.layout.activity_pending_upload, LAYOUT_ACTIVITYPENDINGUPLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fendaria.screenrecord.R.layout.activity_scenario, LAYOUT_ACTIVITYSCENARIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fendaria.screenrecord.R.layout.activity_start_test, LAYOUT_ACTIVITYSTARTTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fendaria.screenrecord.R.layout.block_widget, LAYOUT_BLOCKWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fendaria.screenrecord.R.layout.fragment_upload, LAYOUT_FRAGMENTUPLOAD);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id reads as 0, which skips the switch and reaches the null return, meaning
    // this mapper does not handle that layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag names the layout variant, so an untagged view of a known layout throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCOUNTDOWN: {
          // Each layout accepts only its _0 tag; any other tag throws IllegalArgumentException
          // that reports the received tag. For example, a view tagged layout/activity_login_0 that
          // is passed with R.layout.activity_countdown fails here.
          if ("layout/activity_countdown_0".equals(tag)) {
            return new ActivityCountdownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_countdown is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPENDINGUPLOAD: {
          if ("layout/activity_pending_upload_0".equals(tag)) {
            return new ActivityPendingUploadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pending_upload is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCENARIO: {
          if ("layout/activity_scenario_0".equals(tag)) {
            return new ActivityScenarioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scenario is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTARTTEST: {
          if ("layout/activity_start_test_0".equals(tag)) {
            return new ActivityStartTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_start_test is invalid. Received: " + tag);
        }
        case  LAYOUT_BLOCKWIDGET: {
          if ("layout/block_widget_0".equals(tag)) {
            return new BlockWidgetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for block_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUPLOAD: {
          if ("layout/fragment_upload_0".equals(tag)) {
            return new FragmentUploadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_upload is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is touched.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so after the tag check every call ends at the null below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag that is not in the map.
    if (tag == null) {
      return 0;
    }
    // An absent tag yields 0; for example, "layout/activity_main_0" yields R.layout.activity_main.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 7 give null, because SparseArray.get returns null for absent keys.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // This is the only dependency, and a new instance is built on each call.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Java initialises this holder class on the first read of sKeys, so the table is filled on the
   * first convertBrIdToString call.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      // The entries mirror the BR constants, so each id turns back into its field name; for
      // example, 4 gives "password".
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "login");
      sKeys.put(3, "test");
      sKeys.put(4, "password");
      sKeys.put(5, "task");
      sKeys.put(6, "title");
      sKeys.put(7, "user");
    }
  }

  /**
   * Filled on the first getLayoutId call; its keys are the same tag strings that getDataBinder
   * compares views against.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/activity_countdown_0", com.fendaria.screenrecord.R.layout.activity_countdown);
      sKeys.put("layout/activity_login_0", com.fendaria.screenrecord.R.layout.activity_login);
      sKeys.put("layout/activity_main_0", com.fendaria.screenrecord.R.layout.activity_main);
      sKeys.put("layout/activity_pending_upload_0", com.fendaria.screenrecord.R.layout.activity_pending_upload);
      sKeys.put("layout/activity_scenario_0", com.fendaria.screenrecord.R.layout.activity_scenario);
      sKeys.put("layout/activity_start_test_0", com.fendaria.screenrecord.R.layout.activity_start_test);
      sKeys.put("layout/block_widget_0", com.fendaria.screenrecord.R.layout.block_widget);
      sKeys.put("layout/fragment_upload_0", com.fendaria.screenrecord.R.layout.fragment_upload);
    }
  }
}
