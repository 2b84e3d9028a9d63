package hilt_aggregated_deps;

/**
 * Marker of one Hilt contribution, named by {@code BriroLinApplication_ComponentTreeDeps}; only generated code refers to it.
 */
public class _com_ixdevex_icam_data_devicerecording_config_ConfigModule {
}
