/*
 * Lifecycle steps of an active job, declared in progression order.
 */
package sa.quasaro.provider.work

enum class WorkStatus {
    ASSIGNED,
    EN_ROUTE,
    ARRIVED,
    IN_PROGRESS,
    COMPLETED,
}
