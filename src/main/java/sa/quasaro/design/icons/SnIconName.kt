/*
 * Lists the design system's icons, each tied to an IconSpec holding outline and filled path
 * strings. iconVector reads the internal spec, parses the chosen weight's path once and caches it
 * per entry and weight, naming the vector after the entry, for example Check-outline.
 */
package sa.quasaro.design.icons

/**
 * Icon names of the design system, each backed by a path spec from [IconPaths].
 */
enum class SnIconName(internal val spec: IconSpec) {
    Check(IconPaths.check),
    Camera(IconPaths.camera),
    Video(IconPaths.video),
    Send(IconPaths.send),
    Flag(IconPaths.flag),
    Chat(IconPaths.chat),
    Play(IconPaths.play),
    Home(IconPaths.home),
    Wallet(IconPaths.wallet),
    User(IconPaths.user),
    /**
     * Entry names need not match path names; History, Sun, Support and both arrows use differently
     * named paths.
     */
    History(IconPaths.timePast),
    Settings(IconPaths.settings),
    Bell(IconPaths.bell),
    Moon(IconPaths.moon),
    Sun(IconPaths.brightness),
    Globe(IconPaths.globe),
    ShieldCheck(IconPaths.shieldCheck),
    Support(IconPaths.headset),
    Trash(IconPaths.trash),
    ArrowLeft(IconPaths.angleSmallLeft),
    ArrowRight(IconPaths.angleSmallRight),
    Star(IconPaths.star),
    Snowflake(IconPaths.snowflake),
    Bolt(IconPaths.bolt),
    Wrench(IconPaths.wrenchSimple),
    Document(IconPaths.document),
    Plus(IconPaths.plus),
    CreditCard(IconPaths.creditCard),
    SignOut(IconPaths.signOutAlt),
    Marker(IconPaths.marker),
    Pen(IconPaths.pen),
}
