package sa.quasaro.provider.tabs

/**
 * Where the earnings rows hand a route (such as "report_viewer?job_id=…"). This code has no
 * report screen, so nothing is registered and a route goes nowhere until a host sets [navigate].
 */
object Nav {
    var navigate: (String) -> Unit = {}
}
