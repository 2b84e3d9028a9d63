/*
 * Hilt module, installed in ViewModelComponent, that maps the three configold interfaces to their
 * Default implementations through @Binds. The methods have no bodies: Dagger injects the
 * implementation wherever the interface is requested. The repository's factory draws on the two
 * source bindings here, so removing either breaks that graph.
 */
package com.ixdevex.icam.data.devicerecording.configold;

import com.ixdevex.icam.data.devicerecording.configold.source.DefaultRecordVideoConfigLocalDataSource;
import com.ixdevex.icam.data.devicerecording.configold.source.DefaultRecordVideoConfigRemoteDataSource;
import com.ixdevex.icam.data.devicerecording.configold.source.RecordVideoConfigLocalDataSource;
import com.ixdevex.icam.data.devicerecording.configold.source.RecordVideoConfigRemoteDataSource;

import dagger.Binds;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;

import org.jetbrains.annotations.NotNull;

@dagger.Module
@InstallIn({ViewModelComponent.class})
public interface RecordVideoModule {
   @Binds
   @NotNull
   RecordVideoConfigLocalDataSource providesRecordVideoLocalDataSource(@NotNull DefaultRecordVideoConfigLocalDataSource localDataSource);

   @Binds
   @NotNull
   RecordVideoConfigRemoteDataSource providesRecordVideoRemoteDataSource(@NotNull DefaultRecordVideoConfigRemoteDataSource remoteDataSource);

   @Binds
   @NotNull
   RecordVideoConfigRepository providesRecordVideoRepository(@NotNull DefaultRecordVideoConfigRepository repository);
}
