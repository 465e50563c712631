/*
 * Maps Small, Medium and Large to the controlSm, controlMd and controlLg heights.
 */
package sa.quasaro.design.component

enum class SnButtonSize { Small, Medium, Large }
