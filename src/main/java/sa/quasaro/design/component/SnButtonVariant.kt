/*
 * Chooses the container and content colors used by SnButton.
 */
package sa.quasaro.design.component

enum class SnButtonVariant { Primary, Secondary, Ghost, Danger, Warm }
