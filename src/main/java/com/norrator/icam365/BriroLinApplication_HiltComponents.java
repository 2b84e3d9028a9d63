/*
 * Declares the abstract component types of the app's dependency graph: a singleton root, an
 * activity-retained component below it, and activity, view-model, fragment, view,
 * view-with-fragment and service components. Each type marks its scope by implementing the Hilt
 * component interface together with GeneratedComponent. Each also lists the entry points through
 * which Hilt's managers reach it and the per-screen injector interfaces whose inject methods it
 * must supply. The nested Builder interfaces extend Hilt's builders, so a parent component can
 * hand out its children. A screen is injected by casting its component to its own injector, as the
 * application does, so every injected screen must appear in the matching list.
 */
package com.norrator.icam365;

import com.ixdevex.icam.feat.device_feed.control.FeederControlFragment_GeneratedInjector;
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsActivity_GeneratedInjector;
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksActivity_GeneratedInjector;
import com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsActivity_GeneratedInjector;
import com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceActivity_GeneratedInjector;
import com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageActivity_GeneratedInjector;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksActivity_GeneratedInjector;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.BatterWorkTaskDetailsActivity_GeneratedInjector;
import com.ixdevex.icam.feat.device_setting.detection.SignalDetectionActivity_GeneratedInjector;
import com.ixdevex.icam.feat.device_setting.guide.InstallGuideActivity_GeneratedInjector;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivity_GeneratedInjector;
import com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageActivity_GeneratedInjector;
import com.ixdevex.icam.feat.devicerecording.setting.VideoRecordSettingActivity_GeneratedInjector;
import com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorActivity_GeneratedInjector;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsActivity_GeneratedInjector;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksActivity_GeneratedInjector;
import com.tg.app.activity.device.CameraViewActivity_GeneratedInjector;
import com.tg.app.activity.device.add.activate4g.Activate4gDeviceActivity_GeneratedInjector;
import com.tg.app.activity.device.settings.DeviceSettingsActivity_GeneratedInjector;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment_GeneratedInjector;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The component types of the app's Hilt tree, which {@code DaggerBriroLinApplication_HiltComponents_SingletonC}
 * implements: each lists the entry points and injectors installed in it.
 */
public final class BriroLinApplication_HiltComponents {
  /**
   * The class only groups the nested component types and is never instantiated.
   */
  private BriroLinApplication_HiltComponents() {
  }

  /**
   * The root component, created lazily by the ApplicationComponentManager in
   * Hilt_BriroLinApplication. It implements BriroLinApplication_GeneratedInjector, which makes the
   * cast in hiltInternalInject valid. It exposes builders for the activity-retained and service
   * components, plus the fragment context flag.
   */
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent,
      com.norrator.icam365.BriroLinApplication_GeneratedInjector {
  }

  /**
   * Sits between the root and ActivityC. It hands out activity component builders and exposes the
   * retained lifecycle through its entry points.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    /**
     * The root reaches this builder through the ActivityRetainedComponentBuilderEntryPoint it
     * implements.
     */
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * One activity component serves each injected activity, so every activity injector must be
   * listed here. It also exposes the default view-model factories and the builders of fragment and
   * view components.
   */
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent,
      com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.BatterWorkTaskDetailsActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_setting.detection.SignalDetectionActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_setting.guide.InstallGuideActivity_GeneratedInjector,
      com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivity_GeneratedInjector,
      com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageActivity_GeneratedInjector,
      com.ixdevex.icam.feat.devicerecording.setting.VideoRecordSettingActivity_GeneratedInjector,
      com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorActivity_GeneratedInjector,
      com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsActivity_GeneratedInjector,
      com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksActivity_GeneratedInjector,
      com.tg.app.activity.device.CameraViewActivity_GeneratedInjector,
      com.tg.app.activity.device.add.activate4g.Activate4gDeviceActivity_GeneratedInjector,
      com.tg.app.activity.device.settings.DeviceSettingsActivity_GeneratedInjector {
    // ActivityRetainedC hands this builder out through ActivityComponentBuilderEntryPoint.
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Lists no injectors. Its only job is to supply the view-model factory map through
   * ViewModelFactoriesEntryPoint.
   */
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    /**
     * Used to build a ViewModelC when a view model is requested.
     */
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Lists only the two fragment injectors. A fragment missing from this list cannot be injected
   * through it. Its view-with-fragment builder lets views inside these fragments get a child
   * component.
   */
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent,
      com.ixdevex.icam.feat.device_feed.control.FeederControlFragment_GeneratedInjector,
      com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment_GeneratedInjector {
    /**
     * ActivityC hands this builder out through FragmentComponentBuilderEntryPoint.
     */
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Carries only marker interfaces and no injectors, so no view is injected through it as
   * declared.
   */
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Like ViewC, it lists no injectors; FragmentC supplies its builder.
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Lists no service injectors; the root hands out its builder through
   * ServiceComponentBuilderEntryPoint.
   */
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
