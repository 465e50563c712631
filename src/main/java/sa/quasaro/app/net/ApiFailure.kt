package sa.quasaro.app.net

/** a failed request with an Arabic message, ready to show the user */
class ApiFailure(messageAr: String) : Exception(messageAr)
