/*
 * Builds and connects the app's object graph, starting from one root component made from the
 * application context. The root caches an OkHttp client, two Retrofit instances and an IO
 * coroutine scope. Nested components for retained activity state, ViewModels, activities,
 * fragments, views and services each keep references to their parents and reach shared objects
 * through them. Control moves downward through builder classes: the root hands out retained and
 * service builders, the retained component hands out activity builders, and an activity hands out
 * fragment, view and ViewModel builders. ViewModels are made on demand by id-tagged providers that
 * build fresh repositories and data sources on every call.
 */
package com.norrator.icam365;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.ixdevex.icam.core.common.di.AppScopeModule;
import com.ixdevex.icam.core.common.di.AppScopeModule_ProvidesIOAppScopeFactory;
import com.ixdevex.icam.core.common.di.DispatchersModule;
import com.ixdevex.icam.core.common.di.DispatchersModule_ProvidesIODispatcherFactory;
import com.ixdevex.icam.core.common.di.DispatchersModule_ProvidesUnconfinedDispatcherFactory;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.core.remote.network.ClientModule;
import com.ixdevex.icam.core.remote.network.ClientModule_ProvideIhomeOkHttpClientFactory;
import com.ixdevex.icam.core.remote.network.ClientModule_ProvideIhomeRetrofitFactory;
import com.ixdevex.icam.core.remote.network.ClientModule_ProvideBrirolinRetrofitFactory;
import com.ixdevex.icam.data.bluetooth.BluetoothRepository;
import com.ixdevex.icam.data.bluetooth.DefaultBluetoothRepository;
import com.ixdevex.icam.data.bluetooth.source.BluetoothRemoteDataSource;
import com.ixdevex.icam.data.bluetooth.source.DefaultBluetoothRemoteDataSource;
import com.ixdevex.icam.data.device_feed.DefaultFeedRepository;
import com.ixdevex.icam.data.device_feed.source.DefaultFeedRemoteDataSource;
import com.ixdevex.icam.data.device_yardlamp.DefaultLampSettingRepository;
import com.ixdevex.icam.data.device_yardlamp.source.local.DefaultLampSettingLocalLocalDataSource;
import com.ixdevex.icam.data.device_yardlamp.source.remote.DefaultLampSettingRemoteDataSource;
import com.ixdevex.icam.data.deviceconfig.detection.DefaultDeviceDetectionConfigRepository;
import com.ixdevex.icam.data.deviceconfig.detection.source.DefaultDeviceDetectionConfigInstructDataSource;
import com.ixdevex.icam.data.deviceconfig.pilotlamp.DefaultDevicePilotLampConfigRepository;
import com.ixdevex.icam.data.deviceconfig.pilotlamp.source.DefaultDevicePilotLampConfigInstructDataSource;
import com.ixdevex.icam.data.deviceconfig.working.DefaultDeviceBatteryWorkRepository;
import com.ixdevex.icam.data.deviceconfig.working.source.DefaultDeviceBatteryWorkInstructDataSource;
import com.ixdevex.icam.data.devicemanage.bind.DefaultDeviceBindRepository;
import com.ixdevex.icam.data.devicemanage.bind.source.DefaultDeviceBindNetWorkDataSource;
import com.ixdevex.icam.data.devicemanage.info.DefaultDeviceInfoRepository;
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepositoryBridge;
import com.ixdevex.icam.data.devicemanage.info.source.DefaultDeviceInfoInstructDataSource;
import com.ixdevex.icam.data.devicemanage.maintenance.DefaultDeviceMaintenanceRepository;
import com.ixdevex.icam.data.devicemanage.maintenance.source.DefaultDeviceMaintenanceInstructDataSource;
import com.ixdevex.icam.data.devicerecording.config.DefaultVideoRecordConfigRepository;
import com.ixdevex.icam.data.devicerecording.config.source.instruct.DefaultVideoRecordConfigInstructDataSource;
import com.ixdevex.icam.data.devicerecording.configold.DefaultRecordVideoConfigRepository;
import com.ixdevex.icam.data.devicerecording.configold.source.DefaultRecordVideoConfigLocalDataSource;
import com.ixdevex.icam.data.devicerecording.configold.source.DefaultRecordVideoConfigRemoteDataSource;
import com.ixdevex.icam.data.devicerecording.video.DefaultSdVideoRepository;
import com.ixdevex.icam.data.devicerecording.video.SDVideoRepositoryBridge;
import com.ixdevex.icam.data.devicerecording.video.source.instruct.DefaultSDVideoInstructDataSource;
import com.ixdevex.icam.feat.device_feed.FeedLocalConfig;
import com.ixdevex.icam.feat.device_feed.control.FeederControlFragment;
import com.ixdevex.icam.feat.device_feed.control.FeederControlViewModel;
import com.ixdevex.icam.feat.device_feed.control.FeederControlViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsActivity;
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsViewModel;
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksActivity;
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksViewModel;
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsActivity;
import com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsViewModel;
import com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceActivity;
import com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceViewModel;
import com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageActivity;
import com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageViewModel;
import com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_setting.batterymanage.WorkModeDialogConfig;
import com.ixdevex.icam.feat.device_setting.batterymanage.WorkModeFactory;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksActivity;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksViewModel;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.BatterWorkTaskDetailsActivity;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.BatterWorkTaskDetailsViewModel;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.BatterWorkTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_setting.detection.SignalDetectionActivity;
import com.ixdevex.icam.feat.device_setting.detection.SignalDetectionViewModel;
import com.ixdevex.icam.feat.device_setting.detection.SignalDetectionViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_setting.guide.InstallGuideActivity;
import com.ixdevex.icam.feat.device_setting.guide.InstallGuideViewModel;
import com.ixdevex.icam.feat.device_setting.guide.InstallGuideViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivity;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingViewModel;
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageActivity;
import com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageViewModel;
import com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.devicerecording.setting.VideoRecordSettingActivity;
import com.ixdevex.icam.feat.devicerecording.setting.VideoRecordSettingViewModel;
import com.ixdevex.icam.feat.devicerecording.setting.VideoRecordSettingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorActivity;
import com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorViewModel;
import com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsActivity;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsViewModel;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksActivity;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksViewModel;
import com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksViewModel_HiltModules_KeyModule_ProvideFactory;
import com.tg.ad.core.common.di.CoroutinesModule;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.add.activate4g.Activate4gDeviceActivity;
import com.tg.app.activity.device.add.activate4g.Activate4gDeviceViewModel;
import com.tg.app.activity.device.add.activate4g.Activate4gDeviceViewModel_HiltModules_KeyModule_ProvideFactory;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.activity.device.settings.DeviceSettingsActivity_MembersInjector;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment_MembersInjector;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Entry point of the graph; it is never instantiated, and all state lives in the nested component
 * instances reached through builder().
 */
@DaggerGenerated
public final class DaggerBriroLinApplication_HiltComponents_SingletonC {
    /**
     * Private so the only way in is the static builder() method.
     */
    private DaggerBriroLinApplication_HiltComponents_SingletonC() {
    }

    /**
     * Returns a new Builder each call; the caller must set an ApplicationContextModule before
     * calling build().
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Root component that lives as long as the application. Its four provider fields are each
     * wrapped in DoubleCheck, so every object they supply is created once per root instance and
     * then shared by every child component that reads the fields.
     */
    private static final class SingletonComponentImpl extends BriroLinApplication_HiltComponents.SingletonC {
        /**
         * These providers are filled in by initialize() and read later through the
         * singletonComponent references that every child component holds.
         */
        private Provider<OkHttpClient> okHttpClientProvider;
        private Provider<Retrofit> provideBrirolinRetrofitProvider;
        private Provider<Retrofit> provideIhomeRetrofitProvider;
        /**
         * Coroutine scope read by the activity and fragment components when they build the
         * DeviceInfo and SDVideo bridges, so all bridges share one scope.
         */
        private Provider<CoroutineScope> providesIOAppScopeProvider;
        /**
         * Handed to providers and builders so they can read this component's fields after
         * construction.
         */
        private final SingletonComponentImpl self = this;
        /**
         * Kept so ViewModel providers can ask ApplicationContextModule_ProvideContextFactory for
         * the application Context when building context-dependent data sources.
         */
        private final ApplicationContextModule contextModule;

        /**
         * The order of these assignments is free: a SingletonProvider reads sibling fields only
         * inside get(), which runs after initialize() has set every field. DoubleCheck makes each
         * id's object be created once, on first get().
         */
        private void initialize(final ApplicationContextModule applicationContextModule) {
            // Id 0 builds the IO app scope from the IO dispatcher.
            this.providesIOAppScopeProvider = DoubleCheck.provider(new SingletonProvider<>(this.self, 0));
            // Id 3 is the OkHttp client, which ids 2 and 1 depend on.
            this.okHttpClientProvider = DoubleCheck.provider(new SingletonProvider<>(this.self, 3));
            // Id 2 is the Ihome Retrofit, built from the cached OkHttp client.
            this.provideIhomeRetrofitProvider = DoubleCheck.provider(new SingletonProvider<>(this.self, 2));
            // Id 1 is the Brirolin Retrofit, which is built on top of the cached Ihome Retrofit.
            this.provideBrirolinRetrofitProvider = DoubleCheck.provider(new SingletonProvider<>(this.self, 1));
        }

        /**
         * contextModule is stored before initialize() runs so that nothing built later sees it
         * unset; the constructor is private, so Builder.build() is the only caller.
         */
        private SingletonComponentImpl(ApplicationContextModule applicationContextModule) {
            this.contextModule = applicationContextModule;
            initialize(applicationContextModule);
        }

        /**
         * Contributes no values to the flag set, so the library's own default decides whether the
         * fragment getContext workaround applies.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return ImmutableSet.of();
        }

        /**
         * Sets no fields on the application object; the root component has no members to inject
         * there.
         */
        @Override
        public void injectBriroLinApplication(BriroLinApplication briroLinApplication) {
        }

        /**
         * Each call gives a new builder, and each build() on it makes a separate
         * ActivityRetainedComponentImpl that shares this root.
         */
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedComponentBuilderImpl(this.self);
        }

        /**
         * Each call gives a new builder; the service instance must be passed to it before build().
         */
        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            return new ServiceComponentBuilderImpl(this.self);
        }

        /**
         * One class serves all root bindings, and the int id picks which object get() builds. The
         * class is meant to be used only behind DoubleCheck, because get() itself builds a new
         * object on every call.
         */
        private static final class SingletonProvider<T> implements Provider<T> {
            private final SingletonComponentImpl singletonComponent;
            /**
             * Valid values are 0 to 3; any other value makes get() throw AssertionError.
             */
            private final int id;

            SingletonProvider(SingletonComponentImpl singletonComponentImpl, int id) {
                this.singletonComponent = singletonComponentImpl;
                this.id = id;
            }

            /**
             * Dependencies go through the component's cached providers, so calling get() for id 1
             * first triggers id 2, which triggers id 3. The chain is OkHttp client, then Ihome
             * Retrofit, then Brirolin Retrofit, and each link is built only once.
             */
            @Override
            public T get() {
                int i = this.id;
                if (i == 0) {
                    // The dispatcher comes straight from the DispatchersModule factory rather than
                    // from a field, so no provider is involved in building it.
                    return (T) AppScopeModule_ProvidesIOAppScopeFactory.providesIOAppScope(DispatchersModule_ProvidesIODispatcherFactory.providesIODispatcher());
                }
                if (i == 1) {
                    // Reads provideIhomeRetrofitProvider instead of building a new Retrofit, so
                    // the Brirolin Retrofit and any direct users of the Ihome Retrofit share one
                    // instance.
                    return (T) ClientModule_ProvideBrirolinRetrofitFactory.provideBrirolinRetrofit((Retrofit) this.singletonComponent.provideIhomeRetrofitProvider.get());
                }
                if (i == 2) {
                    // Reads the cached client, so both Retrofit instances use the same
                    // OkHttpClient and its connection pool.
                    return (T) ClientModule_ProvideIhomeRetrofitFactory.provideIhomeRetrofit((OkHttpClient) this.singletonComponent.okHttpClientProvider.get());
                }
                if (i == 3) {
                    // Has no dependencies, so this is the end of the dependency chain.
                    return (T) ClientModule_ProvideIhomeOkHttpClientFactory.provideIhomeOkHttpClient();
                }
                // Reached only if an id outside 0 to 3 was passed in; the boxed id in the error
                // names the bad value.
                throw new AssertionError(this.id);
            }
        }
    }

    /**
     * Component for an Android Service. It binds nothing of its own and keeps only the root so
     * that it can reach shared objects.
     */
    private static final class ServiceComponentImpl extends BriroLinApplication_HiltComponents.ServiceC {
        private final ServiceComponentImpl self = this;
        private final SingletonComponentImpl singletonComponent;

        private ServiceComponentImpl(SingletonComponentImpl singletonComponentImpl, Service service) {
            this.singletonComponent = singletonComponentImpl;
        }
    }

    /**
     * Component that lives across configuration changes of an activity. It caches one
     * ActivityRetainedLifecycle and is the parent of every activity component and ViewModel
     * builder made under it.
     */
    private static final class ActivityRetainedComponentImpl extends BriroLinApplication_HiltComponents.ActivityRetainedC {
        /**
         * Wrapped in DoubleCheck, so every getActivityRetainedLifecycle() call on this instance
         * returns the same lifecycle object.
         */
        private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;
        private final ActivityRetainedComponentImpl self = this;
        private final SingletonComponentImpl singletonComponent;

        /**
         * Calls initialize() only after the root reference is assigned, because the provider
         * created there captures that reference.
         */
        private ActivityRetainedComponentImpl(SingletonComponentImpl singletonComponentImpl) {
            this.singletonComponent = singletonComponentImpl;
            initialize();
        }

        private void initialize() {
            // Id 0 is the only id this provider supports.
            this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new ActivityRetainedProvider<>(this.singletonComponent, this.self, 0));
        }

        /**
         * Passes both this component and the root down, so activities built here can use the
         * root's cached clients and scope.
         */
        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilderImpl(this.singletonComponent, this.self);
        }

        /**
         * Returns the cached lifecycle; the first call creates it.
         */
        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return this.provideActivityRetainedLifecycleProvider.get();
        }

        /**
         * Provider for the retained component's single binding; the id check in get() guards
         * against a wrong id.
         */
        private static final class ActivityRetainedProvider<T> implements Provider<T> {
            private final SingletonComponentImpl singletonComponent;
            private final ActivityRetainedComponentImpl activityRetainedComponent;
            private final int id;

            ActivityRetainedProvider(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
                this.singletonComponent = singletonComponentImpl;
                this.activityRetainedComponent = activityRetainedComponentImpl;
                this.id = id;
            }

            /**
             * Any id other than 0 throws AssertionError. Caching is done by the DoubleCheck
             * wrapper, not here.
             */
            @Override
            public T get() {
                if (this.id != 0) {
                    throw new AssertionError(this.id);
                }
                return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
            }
        }
    }

    /**
     * A ViewModel component holding one provider per ViewModel plus a cached Bluetooth repository
     * and data source. The savedStateHandle given to the builder is passed into most ViewModel
     * constructors. Repositories and data sources are built through private helper methods on
     * every call, so only the Bluetooth pair is shared inside one instance.
     */
    private static final class ViewModelComponentImpl extends BriroLinApplication_HiltComponents.ViewModelC {
        private Provider<FeederControlViewModel> feederControlViewModelProvider;
        private Provider<SignalDetectionViewModel> signalDetectionViewModelProvider;
        private Provider<BatteryWorkTasksViewModel> batteryWorkTasksViewModelProvider;
        private Provider<FeedTimingTasksViewModel> feedTimingTasksViewModelProvider;
        private Provider<TimingTasksViewModel> timingTasksViewModelProvider;
        private Provider<FeedTimingTaskDetailsViewModel> feedTimingTaskDetailsViewModelProvider;
        private Provider<DeviceSettingViewModel> deviceSettingViewModelProvider;
        private Provider<BluetoothSanDeviceViewModel> bluetoothSanDeviceViewModelProvider;
        private Provider<SimpleFeederDetailsViewModel> simpleFeederDetailsViewModelProvider;
        /**
         * DoubleCheck wrapper over defaultBluetoothRepositoryProvider, so every consumer within
         * this component instance gets one shared DefaultBluetoothRepository.
         */
        private Provider<BluetoothRepository> bindBluetoothRepositoryProvider;
        private Provider<BatteryManageViewModel> batteryManageViewModelProvider;
        /**
         * Raw, uncached provider with id 6; it is read only through
         * bindBluetoothRemoteDataSourceProvider.
         */
        private Provider<DefaultBluetoothRemoteDataSource> defaultBluetoothRemoteDataSourceProvider;
        private Provider<BatterWorkTaskDetailsViewModel> batterWorkTaskDetailsViewModelProvider;
        private Provider<DetectorViewModel> detectorViewModelProvider;
        private Provider<InstallGuideViewModel> installGuideViewModelProvider;
        private Provider<VideoRecordSettingViewModel> videoRecordSettingViewModelProvider;
        private Provider<Activate4gDeviceViewModel> activate4gDeviceViewModelProvider;
        /**
         * Cached view of the remote data source. The repository built by id 5 reads this field, so
         * repository and data source are created once each.
         */
        private Provider<BluetoothRemoteDataSource> bindBluetoothRemoteDataSourceProvider;
        private Provider<DefaultBluetoothRepository> defaultBluetoothRepositoryProvider;
        private Provider<TimingDetailsViewModel> timingDetailsViewModelProvider;
        private Provider<VideoRecordManageViewModel> videoRecordManageViewModelProvider;
        private final ViewModelComponentImpl self = this;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        /**
         * Passed to every ViewModel constructor that takes one. It comes from ViewModelCBuilder,
         * which rejects null.
         */
        private final SavedStateHandle savedStateHandle;

        /**
         * Ids follow the switch in ViewModelComponentProvider.get(), not the order of these
         * statements. Each raw Bluetooth provider must be assigned before the DoubleCheck wrapper
         * that wraps it. DoubleCheck.provider rejects a null delegate, so reversing either pair
         * would throw during construction.
         */
        private void initialize(final SavedStateHandle savedStateHandle, final ViewModelLifecycle viewModelLifecycle) {
            this.activate4gDeviceViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 0);
            this.batterWorkTaskDetailsViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 1);
            this.batteryManageViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 2);
            this.batteryWorkTasksViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 3);
            this.defaultBluetoothRemoteDataSourceProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 6);
            // Wraps the raw id 6 provider assigned just above, so id 6 is created at most once for
            // this component.
            this.bindBluetoothRemoteDataSourceProvider = DoubleCheck.provider((Provider) this.defaultBluetoothRemoteDataSourceProvider);
            this.defaultBluetoothRepositoryProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 5);
            // Wraps id 5 in the same way. Id 5 in turn reads bindBluetoothRemoteDataSourceProvider
            // when it runs, not when it is wrapped here.
            this.bindBluetoothRepositoryProvider = DoubleCheck.provider((Provider) this.defaultBluetoothRepositoryProvider);
            // Id 4 needs the cached repository, but it reads that field only when get() runs, so
            // its position after the wrappers is not required for correctness.
            this.bluetoothSanDeviceViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 4);
            this.detectorViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 7);
            this.deviceSettingViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 8);
            this.feedTimingTaskDetailsViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 9);
            this.feedTimingTasksViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 10);
            this.feederControlViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 11);
            this.installGuideViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 12);
            this.signalDetectionViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 13);
            this.simpleFeederDetailsViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 14);
            this.timingDetailsViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 15);
            this.timingTasksViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 16);
            this.videoRecordManageViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 17);
            this.videoRecordSettingViewModelProvider = new ViewModelComponentProvider<>(this.singletonComponent, this.activityRetainedComponent, this.self, 18);
        }

        /**
         * savedStateHandle is stored before initialize(), although the providers only read it
         * later inside get().
         */
        private ViewModelComponentImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
            this.savedStateHandle = savedStateHandle;
            initialize(savedStateHandle, viewModelLifecycle);
        }

        /**
         * Every call makes a new DeviceClient and data source; nothing is cached at this level.
         */
        private DefaultFeedRemoteDataSource feedRemoteDataSource() {
            return new DefaultFeedRemoteDataSource(new DeviceClient());
        }

        /**
         * Builds the repository over a fresh instruct data source on each call; id 17 is its only
         * user.
         */
        private DefaultVideoRecordConfigRepository videoRecordConfigRepository() {
            return new DefaultVideoRecordConfigRepository(recordVideoConfigInstructDataSource());
        }

        /**
         * The only repository here that reaches into the root, through deviceBindDataSource() and
         * the cached Brirolin Retrofit.
         */
        private DefaultDeviceBindRepository getDeviceBindRepository() {
            return new DefaultDeviceBindRepository(deviceBindDataSource());
        }

        /**
         * Used only by BatteryManageViewModel (id 2), which gets a new instance each time that
         * ViewModel is built.
         */
        private DefaultDeviceDetectionConfigRepository getDeviceDetectionConfigRepository() {
            return new DefaultDeviceDetectionConfigRepository(deviceDetectionConfigInstructDataSource());
        }

        /**
         * The factory gets its own WorkModeDialogConfig, separate from the one id 2 passes to
         * BatteryManageViewModel directly.
         */
        private WorkModeFactory getWorkModeFactory() {
            return new WorkModeFactory(new WorkModeDialogConfig());
        }

        /**
         * Reading the Brirolin Retrofit provider on first use also creates the OkHttp client and the
         * Ihome Retrofit, because of the dependency chain in SingletonProvider.
         */
        private DefaultDeviceBindNetWorkDataSource deviceBindDataSource() {
            return new DefaultDeviceBindNetWorkDataSource((Retrofit) this.singletonComponent.provideBrirolinRetrofitProvider.get());
        }

        private DefaultDeviceMaintenanceInstructDataSource deviceMaintenanceInstructDataSource() {
            return new DefaultDeviceMaintenanceInstructDataSource(new DeviceClient());
        }

        /**
         * Shared by ids 1, 2 and 3. Each of those ViewModels gets its own repository and its own
         * DeviceClient.
         */
        private DefaultDeviceBatteryWorkRepository getDeviceBatteryWorkRepository() {
            return new DefaultDeviceBatteryWorkRepository(deviceBatteryWorkInstructDataSource());
        }

        private DefaultDeviceBatteryWorkInstructDataSource deviceBatteryWorkInstructDataSource() {
            return new DefaultDeviceBatteryWorkInstructDataSource(new DeviceClient());
        }

        /**
         * Needs the IO dispatcher as well as a new DeviceClient. The activity component has a
         * method with the same body.
         */
        private DefaultDeviceInfoInstructDataSource deviceInfoInstructDataSource() {
            return new DefaultDeviceInfoInstructDataSource(DispatchersModule_ProvidesIODispatcherFactory.providesIODispatcher(), new DeviceClient());
        }

        /**
         * Application Context from contextModule, not an activity Context, so this data source
         * does not hold onto a screen.
         */
        private DefaultRecordVideoConfigLocalDataSource recordVideoConfigLocalDataSource() {
            return new DefaultRecordVideoConfigLocalDataSource(ApplicationContextModule_ProvideContextFactory.provideContext(this.singletonComponent.contextModule));
        }

        /**
         * Combines a context-backed local source with a DeviceClient-backed remote source. Only
         * VideoRecordSettingViewModel (id 18) uses it.
         */
        private DefaultRecordVideoConfigRepository recordVideoConfigRepository() {
            return new DefaultRecordVideoConfigRepository(recordVideoConfigLocalDataSource(), recordVideoConfigRemoteDataSource());
        }

        /**
         * Lamp remote source used by getLampSettingRepository(); each call makes a new
         * DeviceClient.
         */
        private DefaultLampSettingRemoteDataSource remoteDataSource() {
            return new DefaultLampSettingRemoteDataSource(new DeviceClient());
        }

        private DefaultRecordVideoConfigRemoteDataSource recordVideoConfigRemoteDataSource() {
            return new DefaultRecordVideoConfigRemoteDataSource(new DeviceClient());
        }

        private DefaultDeviceDetectionConfigInstructDataSource deviceDetectionConfigInstructDataSource() {
            return new DefaultDeviceDetectionConfigInstructDataSource(new DeviceClient());
        }

        private DefaultFeedRepository feedRepository() {
            return new DefaultFeedRepository(feedRemoteDataSource());
        }

        private DefaultDevicePilotLampConfigInstructDataSource devicePilotLampConfigInstructDataSource() {
            return new DefaultDevicePilotLampConfigInstructDataSource(new DeviceClient());
        }

        /**
         * The local source takes no arguments and the remote one a fresh DeviceClient. Ids 7, 15
         * and 16 each get their own repository.
         */
        private DefaultLampSettingRepository getLampSettingRepository() {
            return new DefaultLampSettingRepository(new DefaultLampSettingLocalLocalDataSource(), remoteDataSource());
        }

        private DefaultVideoRecordConfigInstructDataSource recordVideoConfigInstructDataSource() {
            return new DefaultVideoRecordConfigInstructDataSource(new DeviceClient());
        }

        /**
         * The dispatcher is passed both to the repository and, through
         * deviceInfoInstructDataSource(), to its data source. Ids 8, 13 and 17 use this method.
         */
        private DefaultDeviceInfoRepository deviceInfoRepository() {
            return new DefaultDeviceInfoRepository(DispatchersModule_ProvidesIODispatcherFactory.providesIODispatcher(), deviceInfoInstructDataSource());
        }

        private DefaultDevicePilotLampConfigRepository devicePilotLampConfigRepository() {
            return new DefaultDevicePilotLampConfigRepository(devicePilotLampConfigInstructDataSource());
        }

        /**
         * Used only by VideoRecordManageViewModel (id 17).
         */
        private DefaultDeviceMaintenanceRepository deviceMaintenanceRepository() {
            return new DefaultDeviceMaintenanceRepository(deviceMaintenanceInstructDataSource());
        }

        /**
         * Maps each ViewModel's fully qualified class name to its provider, 17 entries in all. Ids
         * 5 and 6 are absent because they build a repository and a data source, not ViewModels. A
         * duplicate key would make build() throw IllegalArgumentException. The providers are not
         * cached, so each get() makes a new ViewModel.
         */
        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            return (Map) ImmutableMap.builderWithExpectedSize(17).put("com.tg.app.activity.device.add.activate4g.Activate4gDeviceViewModel", this.activate4gDeviceViewModelProvider).put("com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.BatterWorkTaskDetailsViewModel", this.batterWorkTaskDetailsViewModelProvider).put("com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageViewModel", this.batteryManageViewModelProvider).put("com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksViewModel", this.batteryWorkTasksViewModelProvider).put("com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceViewModel", this.bluetoothSanDeviceViewModelProvider).put("com.ixdevex.icam.feat.deviceyardlamp.detector.DetectorViewModel", this.detectorViewModelProvider).put("com.ixdevex.icam.feat.device_setting.main.DeviceSettingViewModel", this.deviceSettingViewModelProvider).put("com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsViewModel", this.feedTimingTaskDetailsViewModelProvider).put("com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksViewModel", this.feedTimingTasksViewModelProvider).put("com.ixdevex.icam.feat.device_feed.control.FeederControlViewModel", this.feederControlViewModelProvider).put("com.ixdevex.icam.feat.device_setting.guide.InstallGuideViewModel", this.installGuideViewModelProvider).put("com.ixdevex.icam.feat.device_setting.detection.SignalDetectionViewModel", this.signalDetectionViewModelProvider).put("com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsViewModel", this.simpleFeederDetailsViewModelProvider).put("com.ixdevex.icam.feat.deviceyardlamp.timing.TimingDetailsViewModel", this.timingDetailsViewModelProvider).put("com.ixdevex.icam.feat.deviceyardlamp.timing.TimingTasksViewModel", this.timingTasksViewModelProvider).put("com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageViewModel", this.videoRecordManageViewModelProvider).put("com.ixdevex.icam.feat.devicerecording.setting.VideoRecordSettingViewModel", this.videoRecordSettingViewModelProvider).build();
        }

        /**
         * Single provider class for every binding in the ViewModel component. The id picks the
         * constructor call; it also holds the parent components so that context-dependent cases
         * can reach the root.
         */
        private static final class ViewModelComponentProvider<T> implements Provider<T> {
            private final SingletonComponentImpl singletonComponent;
            private final ActivityRetainedComponentImpl activityRetainedComponent;
            private final ViewModelComponentImpl viewModelComponent;
            /**
             * Valid values are 0 to 18; anything else makes get() throw AssertionError.
             */
            private final int id;

            ViewModelComponentProvider(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ViewModelComponentImpl viewModelComponentImpl, int id) {
                this.singletonComponent = singletonComponentImpl;
                this.activityRetainedComponent = activityRetainedComponentImpl;
                this.viewModelComponent = viewModelComponentImpl;
                this.id = id;
            }

            /**
             * Builds a new object on each call. Dependencies come from the component's helper
             * methods, which also build new objects, except for ids 4 and 5, which go through the
             * cached Bluetooth providers.
             */
            @Override
            public T get() {
                switch (this.id) {
                    case 0:
                        // The only ViewModel here given the unconfined dispatcher. Its repository
                        // reaches the root's cached Brirolin Retrofit.
                        return (T) new Activate4gDeviceViewModel(this.viewModelComponent.savedStateHandle, DispatchersModule_ProvidesUnconfinedDispatcherFactory.providesUnconfinedDispatcher(), this.viewModelComponent.getDeviceBindRepository());
                    case 1:
                        return (T) new BatterWorkTaskDetailsViewModel(this.viewModelComponent.savedStateHandle, this.viewModelComponent.getDeviceBatteryWorkRepository());
                    case 2:
                        // Receives two distinct WorkModeDialogConfig objects, one inside the
                        // WorkModeFactory and one passed directly, and two repositories, each
                        // built new for this call.
                        return (T) new BatteryManageViewModel(this.viewModelComponent.savedStateHandle, this.viewModelComponent.getWorkModeFactory(), new WorkModeDialogConfig(), this.viewModelComponent.getDeviceBatteryWorkRepository(), this.viewModelComponent.getDeviceDetectionConfigRepository());
                    case 3:
                        return (T) new BatteryWorkTasksViewModel(this.viewModelComponent.savedStateHandle, this.viewModelComponent.getDeviceBatteryWorkRepository());
                    case 4:
                        // Reads the cached repository, so repeated use of id 4 within one
                        // component sees the same DefaultBluetoothRepository.
                        return (T) new BluetoothSanDeviceViewModel((BluetoothRepository) this.viewModelComponent.bindBluetoothRepositoryProvider.get());
                    case 5:
                        // Built only through bindBluetoothRepositoryProvider, so it runs at most
                        // once per component, and it takes the cached data source.
                        return (T) new DefaultBluetoothRepository((BluetoothRemoteDataSource) this.viewModelComponent.bindBluetoothRemoteDataSourceProvider.get());
                    case 6:
                        // Needs the application Context from the root's contextModule; DoubleCheck
                        // ensures it is built once per component.
                        return (T) new DefaultBluetoothRemoteDataSource(ApplicationContextModule_ProvideContextFactory.provideContext(this.singletonComponent.contextModule));
                    case 7:
                        // No SavedStateHandle; the lamp repository is its only input.
                        return (T) new DetectorViewModel(this.viewModelComponent.getLampSettingRepository());
                    case 8:
                        // Takes both the device info and pilot lamp repositories, each built new
                        // for this ViewModel.
                        return (T) new DeviceSettingViewModel(this.viewModelComponent.savedStateHandle, this.viewModelComponent.deviceInfoRepository(), this.viewModelComponent.devicePilotLampConfigRepository());
                    case 9:
                        return (T) new FeedTimingTaskDetailsViewModel(this.viewModelComponent.savedStateHandle, this.viewModelComponent.feedRepository());
                    case 10:
                        return (T) new FeedTimingTasksViewModel(this.viewModelComponent.savedStateHandle, this.viewModelComponent.feedRepository());
                    case 11:
                        // A new FeedLocalConfig is made here; id 14 makes its own.
                        return (T) new FeederControlViewModel(this.viewModelComponent.savedStateHandle, new FeedLocalConfig(), this.viewModelComponent.feedRepository());
                    case 12:
                        return (T) new InstallGuideViewModel(this.viewModelComponent.savedStateHandle);
                    case 13:
                        return (T) new SignalDetectionViewModel(this.viewModelComponent.savedStateHandle, this.viewModelComponent.deviceInfoRepository());
                    case 14:
                        return (T) new SimpleFeederDetailsViewModel(this.viewModelComponent.savedStateHandle, new FeedLocalConfig(), this.viewModelComponent.feedRepository());
                    case 15:
                        return (T) new TimingDetailsViewModel(this.viewModelComponent.getLampSettingRepository());
                    case 16:
                        return (T) new TimingTasksViewModel(this.viewModelComponent.getLampSettingRepository());
                    case 17:
                        // Gets the IO dispatcher directly and builds three separate repositories,
                        // so the device info dispatcher is fetched again inside
                        // deviceInfoRepository().
                        return (T) new VideoRecordManageViewModel(this.viewModelComponent.savedStateHandle, DispatchersModule_ProvidesIODispatcherFactory.providesIODispatcher(), this.viewModelComponent.videoRecordConfigRepository(), this.viewModelComponent.deviceInfoRepository(), this.viewModelComponent.deviceMaintenanceRepository());
                    case 18:
                        // Uses the repository that mixes local and remote sources, unlike id 17,
                        // which uses the instruct-based one.
                        return (T) new VideoRecordSettingViewModel(this.viewModelComponent.savedStateHandle, this.viewModelComponent.recordVideoConfigRepository());
                    default:
                        // Any id not listed, including negative values, ends here.
                        throw new AssertionError(this.id);
                }
            }
        }
    }

    /**
     * Per-activity component. It injects the DeviceInfo bridge into DeviceSettingsActivity,
     * supplies the ViewModel factory and keys, and is the parent of fragment and view components.
     */
    private static final class ActivityComponentImpl extends BriroLinApplication_HiltComponents.ActivityC {
        private final ActivityComponentImpl activityCImpl = this;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;

        private ActivityComponentImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activity) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
        }

        /**
         * Combines the root's shared IO scope with a repository built new on every call. Each
         * DeviceSettingsActivity therefore gets its own repository but the one app-wide scope.
         */
        private DeviceInfoRepositoryBridge deviceInfoRepositoryBridge() {
            return new DeviceInfoRepositoryBridge((CoroutineScope) this.singletonComponent.providesIOAppScopeProvider.get(), deviceInfoRepository());
        }

        /**
         * Same construction as the ViewModel component's method: the IO dispatcher and a new
         * DeviceClient.
         */
        private DefaultDeviceInfoInstructDataSource deviceInfoInstructDataSource() {
            return new DefaultDeviceInfoInstructDataSource(DispatchersModule_ProvidesIODispatcherFactory.providesIODispatcher(), new DeviceClient());
        }

        /**
         * Also read by FragmentComponentImpl through its activityComponent reference, so it must
         * remain reachable from the fragment component.
         */
        private DefaultSdVideoRepository sDVideoRepository() {
            return new DefaultSdVideoRepository(sDVideoInstructDataSource());
        }

        /**
         * Returns the same activity it was given; callers may ignore the result.
         */
        @CanIgnoreReturnValue
        private DeviceSettingsActivity injectDeviceSettingsActivity2(DeviceSettingsActivity deviceSettingsActivity) {
            // Sets the bridge field on the activity through its members injector; the bridge is
            // built new for this injection.
            DeviceSettingsActivity_MembersInjector.injectMDeviceInfoRepositoryBridge(deviceSettingsActivity, deviceInfoRepositoryBridge());
            return deviceSettingsActivity;
        }

        private DefaultSDVideoInstructDataSource sDVideoInstructDataSource() {
            return new DefaultSDVideoInstructDataSource(new DeviceClient());
        }

        /**
         * Builds a new repository each call; deviceInfoRepositoryBridge() is its only caller here.
         */
        private DefaultDeviceInfoRepository deviceInfoRepository() {
            return new DefaultDeviceInfoRepository(DispatchersModule_ProvidesIODispatcherFactory.providesIODispatcher(), deviceInfoInstructDataSource());
        }

        /**
         * Each fragment component built from this builder shares this activity component, so
         * fragments reach sDVideoRepository() through it.
         */
        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentCBuilder(this.singletonComponent, this.activityRetainedComponent, this.activityCImpl);
        }

        /**
         * Combines the ViewModel key set with a new ViewModelCBuilder tied to this activity's
         * retained component. Hilt uses the keys to decide which ViewModels it creates itself, and
         * the builder to make a ViewModel component for each one.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(this.singletonComponent, this.activityRetainedComponent));
        }

        /**
         * Sets no fields on this activity; this and the other empty inject methods below only
         * satisfy the component interface.
         */
        @Override
        public void injectActivate4gDeviceActivity(Activate4gDeviceActivity activate4gDeviceActivity) {
        }

        /**
         * Delegates to the private helper, which sets the DeviceInfo bridge field.
         */
        @Override
        public void injectDeviceSettingsActivity(DeviceSettingsActivity deviceSettingsActivity) {
            injectDeviceSettingsActivity2(deviceSettingsActivity);
        }

        @Override
        public void injectDeviceSettingActivity(DeviceSettingActivity deviceSettingActivity) {
        }

        /**
         * Sets nothing on this activity either, and its ViewModels are not among the keys listed
         * below.
         */
        @Override
        public void injectCameraViewActivity(CameraViewActivity cameraViewActivity) {
        }

        @Override
        public void injectBatteryWorkTasksActivity(BatteryWorkTasksActivity batteryWorkTasksActivity) {
        }

        @Override
        public void injectBatteryManageActivity(BatteryManageActivity batteryManageActivity) {
        }

        @Override
        public void injectVideoRecordSettingActivity(VideoRecordSettingActivity videoRecordSettingActivity) {
        }

        @Override
        public void injectVideoRecordManageActivity(VideoRecordManageActivity videoRecordManageActivity) {
        }

        @Override
        public void injectTimingTasksActivity(TimingTasksActivity timingTasksActivity) {
        }

        @Override
        public void injectTimingDetailsActivity(TimingDetailsActivity timingDetailsActivity) {
        }

        @Override
        public void injectDetectorActivity(DetectorActivity detectorActivity) {
        }

        @Override
        public void injectSimpleFeederDetailsActivity(SimpleFeederDetailsActivity simpleFeederDetailsActivity) {
        }

        @Override
        public void injectFeedTimingTaskDetailsActivity(FeedTimingTaskDetailsActivity feedTimingTaskDetailsActivity) {
        }

        @Override
        public void injectFeedTimingTasksActivity(FeedTimingTasksActivity feedTimingTasksActivity) {
        }

        @Override
        public void injectSignalDetectionActivity(SignalDetectionActivity signalDetectionActivity) {
        }

        @Override
        public void injectInstallGuideActivity(InstallGuideActivity installGuideActivity) {
        }

        @Override
        public void injectBatterWorkTaskDetailsActivity(BatterWorkTaskDetailsActivity batterWorkTaskDetailsActivity) {
        }

        @Override
        public void injectBluetoothSanDeviceActivity(BluetoothSanDeviceActivity bluetoothSanDeviceActivity) {
        }

        /**
         * Each built view component keeps this activity component as its parent.
         */
        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            return new ViewCBuilder(this.singletonComponent, this.activityRetainedComponent, this.activityCImpl);
        }

        /**
         * Returns a fresh builder each call; the caller must set both a SavedStateHandle and a
         * ViewModelLifecycle before build().
         */
        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            return new ViewModelCBuilder(this.singletonComponent, this.activityRetainedComponent);
        }

        // Keys of every ViewModel that Hilt may create for this activity.
        @Override
        public Set<String> getViewModelKeys() {
            // Guava's ImmutableSet.of takes six single elements followed by an array for the rest,
            // so the array holds the remaining eleven keys. The set has 17 entries, which should
            // match the map from getHiltViewModelMap().
            return ImmutableSet.of(Activate4gDeviceViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
                    BatterWorkTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
                    BatteryManageViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
                    BatteryWorkTasksViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
                    BluetoothSanDeviceViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
                    DetectorViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
                    new String[]{DeviceSettingViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
                    FeedTimingTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
                    FeedTimingTasksViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
                    FeederControlViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
                    InstallGuideViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
                    SignalDetectionViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
                    SimpleFeederDetailsViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
                    TimingDetailsViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
                    TimingTasksViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
                    VideoRecordManageViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
                    VideoRecordSettingViewModel_HiltModules_KeyModule_ProvideFactory.provide()});
        }
    }

    /**
     * Component for a plain View inside an activity. It binds nothing itself and keeps its parents
     * so that children could reach shared objects.
     */
    private static final class ViewCImpl extends BriroLinApplication_HiltComponents.ViewC {
        private final ViewCImpl viewCImpl = this;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;

        private ViewCImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, View view) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
            this.activityComponent = activityComponentImpl;
        }
    }

    /**
     * Per-fragment component. It injects the SD video bridge into PlayBackBaseFragment and reuses
     * the activity's ViewModel factory.
     */
    private static final class FragmentComponentImpl extends BriroLinApplication_HiltComponents.FragmentC {
        private final FragmentComponentImpl fragmentCImpl = this;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;

        private FragmentComponentImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, Fragment fragment) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
            this.activityComponent = activityComponentImpl;
        }

        /**
         * Takes the root's shared IO scope and a repository that the parent activity component
         * builds new for this call.
         */
        private SDVideoRepositoryBridge sDVideoRepositoryBridge() {
            return new SDVideoRepositoryBridge((CoroutineScope) this.singletonComponent.providesIOAppScopeProvider.get(), this.activityComponent.sDVideoRepository());
        }

        /**
         * Returns the fragment it was given so it can be chained; the return value may be ignored.
         */
        @CanIgnoreReturnValue
        private PlayBackBaseFragment injectPlayBackBaseFragment2(PlayBackBaseFragment playBackBaseFragment) {
            // The bridge is built new for each injection, so two playback fragments never share a
            // bridge instance.
            PlayBackBaseFragment_MembersInjector.injectSdVideoRepositoryBridge(playBackBaseFragment, sDVideoRepositoryBridge());
            return playBackBaseFragment;
        }

        /**
         * Delegates to the activity, so fragment ViewModels use the same key set and the same
         * retained parent as the activity's ViewModels.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return this.activityComponent.getHiltInternalFactoryFactory();
        }

        /**
         * Sets no fields on this fragment.
         */
        @Override
        public void injectFeederControlFragment(FeederControlFragment feederControlFragment) {
        }

        /**
         * Delegates to the helper that sets the SD video repository bridge.
         */
        @Override
        public void injectPlayBackBaseFragment(PlayBackBaseFragment playBackBaseFragment) {
            injectPlayBackBaseFragment2(playBackBaseFragment);
        }

        /**
         * Passes this fragment component down, so a view inside a fragment keeps all four
         * ancestors.
         */
        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            return new ViewWithFragmentCBuilder(this.singletonComponent, this.activityRetainedComponent, this.activityComponent, this.fragmentCImpl);
        }
    }

    /**
     * Component for a View hosted in a fragment. It holds references to every ancestor and binds
     * nothing itself.
     */
    private static final class ViewWithFragmentCImpl extends BriroLinApplication_HiltComponents.ViewWithFragmentC {
        private final ViewWithFragmentCImpl self = this;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;
        private final FragmentComponentImpl fragmentComponent;

        private ViewWithFragmentCImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl, View view) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
            this.activityComponent = activityComponentImpl;
            this.fragmentComponent = fragmentComponentImpl;
        }
    }

    /**
     * Builds a ServiceComponentImpl. service() must be called with a non-null Service first, or
     * build() throws IllegalStateException.
     */
    private static final class ServiceComponentBuilderImpl implements BriroLinApplication_HiltComponents.ServiceC.Builder {
        private Service service;
        private final SingletonComponentImpl singletonComponent;

        /**
         * Fails with IllegalStateException when no service was set, before creating the component.
         */
        @Override
        public BriroLinApplication_HiltComponents.ServiceC build() {
            Preconditions.checkBuilderRequirement(this.service, Service.class);
            return new ServiceComponentImpl(this.singletonComponent, this.service);
        }

        private ServiceComponentBuilderImpl(SingletonComponentImpl singletonComponentImpl) {
            this.singletonComponent = singletonComponentImpl;
        }

        /**
         * Rejects null with NullPointerException at once, so build() only ever sees null when this
         * was never called.
         */
        @Override
        public ServiceComponentBuilderImpl service(Service service) {
            this.service = Preconditions.checkNotNull(service);
            return this;
        }
    }

    /**
     * Builds a ViewModelComponentImpl. Both savedStateHandle() and viewModelLifecycle() must be
     * called before build(); each setter rejects null and returns this for chaining.
     */
    private static final class ViewModelCBuilder implements BriroLinApplication_HiltComponents.ViewModelC.Builder {
        private ViewModelLifecycle viewModelLifecycle;
        private SavedStateHandle savedStateHandle;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;

        /**
         * Checks the handle first and then the lifecycle; the first missing one makes build()
         * throw IllegalStateException.
         */
        @Override
        public BriroLinApplication_HiltComponents.ViewModelC build() {
            Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(this.viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelComponentImpl(this.singletonComponent, this.activityRetainedComponent, this.savedStateHandle, this.viewModelLifecycle);
        }

        private ViewModelCBuilder(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
        }

        /**
         * A later call replaces the earlier handle; only the last value set reaches the component.
         */
        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
            this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
            return this;
        }

        /**
         * Same rule as savedStateHandle(): null throws NullPointerException, and the last value
         * wins.
         */
        @Override
        public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }
    }

    /**
     * Builds a ViewCImpl under a given activity component; view() must be called first.
     */
    private static final class ViewCBuilder implements BriroLinApplication_HiltComponents.ViewC.Builder {
        private View view;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;

        /**
         * Throws IllegalStateException if view() was never called.
         */
        @Override
        public BriroLinApplication_HiltComponents.ViewC build() {
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ViewCImpl(this.singletonComponent, this.activityRetainedComponent, this.activityComponent, this.view);
        }

        private ViewCBuilder(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
            this.activityComponent = activityComponentImpl;
        }

        /**
         * Null throws NullPointerException at once; returns this for chaining.
         */
        @Override
        public ViewCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }
    }

    /**
     * Same as ViewCBuilder, but it also carries the fragment component into the built view
     * component.
     */
    private static final class ViewWithFragmentCBuilder implements BriroLinApplication_HiltComponents.ViewWithFragmentC.Builder {
        private View view;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;
        private final FragmentComponentImpl fragmentComponent;

        /**
         * Throws IllegalStateException when no view was set; otherwise all four parents are passed
         * on.
         */
        @Override
        public BriroLinApplication_HiltComponents.ViewWithFragmentC build() {
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ViewWithFragmentCImpl(this.singletonComponent, this.activityRetainedComponent, this.activityComponent, this.fragmentComponent, this.view);
        }

        private ViewWithFragmentCBuilder(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
            this.activityComponent = activityComponentImpl;
            this.fragmentComponent = fragmentComponentImpl;
        }

        /**
         * Null throws NullPointerException; the last value set is the one used.
         */
        @Override
        public ViewWithFragmentCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }
    }

    /**
     * Builds a FragmentComponentImpl; fragment() must be set, and both parents come from the
     * activity component that created this builder.
     */
    private static final class FragmentCBuilder implements BriroLinApplication_HiltComponents.FragmentC.Builder {
        private Fragment fragment;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;

        /**
         * Throws IllegalStateException if fragment() was never called.
         */
        @Override
        public BriroLinApplication_HiltComponents.FragmentC build() {
            Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
            return new FragmentComponentImpl(this.singletonComponent, this.activityRetainedComponent, this.activityComponent, this.fragment);
        }

        private FragmentCBuilder(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
            this.activityComponent = activityComponentImpl;
        }

        /**
         * Null throws NullPointerException; returns this for chaining.
         */
        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }
    }

    /**
     * Builds an ActivityComponentImpl under a given retained component; activity() must be set
     * first.
     */
    private static final class ActivityComponentBuilderImpl implements BriroLinApplication_HiltComponents.ActivityC.Builder {
        private Activity activityInstance;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;

        /**
         * Throws IllegalStateException when no activity was set.
         */
        @Override
        public BriroLinApplication_HiltComponents.ActivityC build() {
            Preconditions.checkBuilderRequirement(this.activityInstance, Activity.class);
            return new ActivityComponentImpl(this.singletonComponent, this.activityRetainedComponent, this.activityInstance);
        }

        private ActivityComponentBuilderImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.singletonComponent = singletonComponentImpl;
            this.activityRetainedComponent = activityRetainedComponentImpl;
        }

        /**
         * Null throws NullPointerException at once; returns this for chaining.
         */
        @Override
        public ActivityComponentBuilderImpl activity(Activity activity) {
            this.activityInstance = Preconditions.checkNotNull(activity);
            return this;
        }
    }

    /**
     * Needs no input beyond the root, so build() can be called right away and never fails a
     * requirement check.
     */
    private static final class ActivityRetainedComponentBuilderImpl implements BriroLinApplication_HiltComponents.ActivityRetainedC.Builder {
        private final SingletonComponentImpl singletonComponent;

        private ActivityRetainedComponentBuilderImpl(SingletonComponentImpl singletonComponentImpl) {
            this.singletonComponent = singletonComponentImpl;
        }

        /**
         * Each call makes an independent retained component with its own cached lifecycle.
         */
        @Override
        public BriroLinApplication_HiltComponents.ActivityRetainedC build() {
            return new ActivityRetainedComponentImpl(this.singletonComponent);
        }
    }

    /**
     * Creates the root component. applicationContextModule() is the only required call; the other
     * module setters accept a module but keep nothing.
     */
    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        /**
         * Throws IllegalStateException when no ApplicationContextModule was set; each successful
         * call makes a separate root with its own cached clients and scope.
         */
        public BriroLinApplication_HiltComponents.SingletonC build() {
            Preconditions.checkBuilderRequirement(this.applicationContextModule, ApplicationContextModule.class);
            return new SingletonComponentImpl(this.applicationContextModule);
        }

        private Builder() {
        }

        /**
         * Only null-checks the argument and discards it; the module's bindings are reached through
         * static factory calls, so no instance is needed.
         */
        @Deprecated
        public Builder appScopeModule(AppScopeModule appScopeModule) {
            Preconditions.checkNotNull(appScopeModule);
            return this;
        }

        /**
         * The stored module is later read by the ViewModel component to get the application
         * Context; null throws NullPointerException.
         */
        public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        /**
         * Null-checks and drops the module, as appScopeModule() does; the network clients come
         * from static ClientModule factory methods.
         */
        @Deprecated
        public Builder clientModule(ClientModule clientModule) {
            Preconditions.checkNotNull(clientModule);
            return this;
        }

        /**
         * Accepted only for API compatibility; the value is null-checked and not stored.
         */
        @Deprecated
        public Builder coroutinesModule(CoroutinesModule coroutinesModule) {
            Preconditions.checkNotNull(coroutinesModule);
            return this;
        }

        /**
         * Not stored; dispatchers are obtained through static DispatchersModule factory calls
         * throughout the graph.
         */
        @Deprecated
        public Builder dispatchersModule(DispatchersModule dispatchersModule) {
            Preconditions.checkNotNull(dispatchersModule);
            return this;
        }

        /**
         * Null-checked and discarded like the other deprecated setters; the flag set comes from
         * getDisableFragmentGetContextFix() instead.
         */
        @Deprecated
        public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
            Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
            return this;
        }
    }
}
