package sa.quasaro.provider.tabs

/**
 * Where the earnings rows hand a route (such as "report_viewer?job_id=…"). [ProviderTabs] sets
 * [navigate] while it is shown and opens the job's report for that route.
 */
object Nav {
    var navigate: (String) -> Unit = {}
}
