package com.privilix.privilix.entities.aviasales

/**
 * A currency the flight prices can be shown in, for example code "RUB".
 */
class AviasalesCurrency(
    var code: String? = null,
    var name: String? = null
)
