package sa.quasaro.app.shell

/**
 * One place search result. Google hits carry a [placeId] (resolve it for coordinates);
 * Nominatim hits carry [lat] and [lng] directly.
 */
data class PlaceHit(
    val placeId: String?,
    val name: String,
    val address: String,
    val lat: Double? = null,
    val lng: Double? = null,
)
