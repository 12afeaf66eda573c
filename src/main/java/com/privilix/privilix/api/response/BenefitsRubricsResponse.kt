/*
 * Holds only the benefit rubric list under result, with no error field.
 */
package com.privilix.privilix.api.response

import com.privilix.privilix.entities.benefit.BenefitsRubricV2

data class BenefitsRubricsResponse(val result: List<BenefitsRubricV2>)
