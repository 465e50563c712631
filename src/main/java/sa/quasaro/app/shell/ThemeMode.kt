package sa.quasaro.app.shell

/** User theme preference: follow the platform, or force light/dark. */
enum class ThemeMode { SYSTEM, LIGHT, DARK }
