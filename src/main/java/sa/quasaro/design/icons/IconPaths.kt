package sa.quasaro.design.icons

/**
 * Placeholder icon art: the real glyphs are not part of this code. Every icon is the same plain
 * shape, a ring in its outline form and a solid disc in its filled form, so that states such as
 * an active tab or a filled star can still be told apart.
 */
internal object IconPaths {
    private const val RING = "M12,2A10,10 0 1,1 11.99,2Z M12,5A7,7 0 1,0 12.01,5Z"
    private const val DISC = "M12,2A10,10 0 1,1 11.99,2Z"
    private val placeholder = IconSpec(outline = RING, filled = DISC)

    val check = placeholder
    val camera = placeholder
    val video = placeholder
    val send = placeholder
    val flag = placeholder
    val chat = placeholder
    val play = placeholder
    val home = placeholder
    val wallet = placeholder
    val user = placeholder
    val timePast = placeholder
    val settings = placeholder
    val bell = placeholder
    val moon = placeholder
    val brightness = placeholder
    val globe = placeholder
    val shieldCheck = placeholder
    val headset = placeholder
    val trash = placeholder
    val angleSmallLeft = placeholder
    val angleSmallRight = placeholder
    val star = placeholder
    val snowflake = placeholder
    val bolt = placeholder
    val wrenchSimple = placeholder
    val document = placeholder
    val plus = placeholder
    val creditCard = placeholder
    val signOutAlt = placeholder
    val marker = placeholder
    val pen = placeholder
}
