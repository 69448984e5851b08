/**
 * Empty marker class whose name carries the whole message; it has no members.
 */
public class This_object_is_not_compatible_with_current_velteRa_framework_version_recompile_required{}
