// ViewBinding of activity_sim_settings.xml (in the pattern of the generated ones).
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

/**
 * Pairs two radio buttons, for the internal and the external SIM, each with its info text. The
 * only way in is bind, which throws rather than leave a field null.
 */
public final class ActivitySimSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton simInternal;

  @NonNull
  public final TextView simInternalInfo;

  @NonNull
  public final RadioButton simExternal;

  @NonNull
  public final TextView simExternalInfo;

  private ActivitySimSettingsBinding(@NonNull LinearLayout rootView, @NonNull RadioButton simInternal, @NonNull TextView simInternalInfo, @NonNull RadioButton simExternal, @NonNull TextView simExternalInfo) {
    this.rootView = rootView;
    this.simInternal = simInternal;
    this.simInternalInfo = simInternalInfo;
    this.simExternal = simExternal;
    this.simExternalInfo = simExternalInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the root are not applied, since the inflater has
    // no parent to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent but false lets the root get layout params suited to that parent without being
    // attached twice. The explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_sim_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The four ids are looked up in a fixed order: sim_internal, sim_internal_info, sim_external,
    // sim_external_info. On the first one not found, the code breaks out with id left on it.
    missingId: {
      id = R.id.sim_internal;
      RadioButton simInternal = ViewBindings.findChildViewById(rootView, id);
      if (simInternal == null) {
        break missingId;
      }

      id = R.id.sim_internal_info;
      TextView simInternalInfo = ViewBindings.findChildViewById(rootView, id);
      if (simInternalInfo == null) {
        break missingId;
      }

      id = R.id.sim_external;
      RadioButton simExternal = ViewBindings.findChildViewById(rootView, id);
      if (simExternal == null) {
        break missingId;
      }

      id = R.id.sim_external_info;
      TextView simExternalInfo = ViewBindings.findChildViewById(rootView, id);
      if (simExternalInfo == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The root must be a LinearLayout, or the cast
      // throws.
      return new ActivitySimSettingsBinding((LinearLayout) rootView, simInternal, simInternalInfo, simExternal, simExternalInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Turns the missing id into its resource name and fails with a NullPointerException. For
    // example, a layout without sim_external_info fails naming that id, even if later views were
    // present.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
