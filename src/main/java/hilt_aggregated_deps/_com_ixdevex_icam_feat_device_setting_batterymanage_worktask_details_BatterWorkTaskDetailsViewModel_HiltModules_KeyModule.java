package hilt_aggregated_deps;

/**
 * Marker of one Hilt contribution, named by {@code BriroLinApplication_ComponentTreeDeps}; only generated code refers to it.
 */
public class _com_ixdevex_icam_feat_device_setting_batterymanage_worktask_details_BatterWorkTaskDetailsViewModel_HiltModules_KeyModule {
}
