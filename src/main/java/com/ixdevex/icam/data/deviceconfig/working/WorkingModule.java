/*
 * Tells Hilt, within ViewModelComponent, to satisfy the battery work interfaces with their default
 * classes.
 */
package com.ixdevex.icam.data.deviceconfig.working;

import com.ixdevex.icam.data.deviceconfig.working.source.DefaultDeviceBatteryWorkInstructDataSource;
import com.ixdevex.icam.data.deviceconfig.working.source.DeviceBatteryWorkInstructDataSource;

import dagger.Binds;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Working module
 */
@InstallIn({ViewModelComponent.class})
@dagger.Module()
public interface WorkingModule {
    
    // The repository needs this binding because DefaultDeviceBatteryWorkRepository takes this data
    // source interface in its constructor.
    @Binds
    @NotNull
    DeviceBatteryWorkInstructDataSource bindsDeviceBatteryWorkInstructDataSource(@NotNull
    DefaultDeviceBatteryWorkInstructDataSource dataSource);
    
    // Lets view models inject the interface, while the default class itself is built by its
    // generated factory.
    @Binds
    @NotNull
    DeviceBatteryWorkRepository bindsDeviceBatteryWorkRepository(@NotNull
    DefaultDeviceBatteryWorkRepository repository);
}
