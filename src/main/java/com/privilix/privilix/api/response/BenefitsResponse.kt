package com.privilix.privilix.api.response

import com.privilix.privilix.entities.benefit.BenefitsV2

/**
 * Holds only the benefit list, with no error field declared.
 */
data class BenefitsResponse(val result: List<BenefitsV2>)
