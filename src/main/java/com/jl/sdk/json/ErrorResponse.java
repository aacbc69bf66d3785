/*
 * Adds nothing, leaving only the inherited result, message and valid.
 */
package com.jl.sdk.json;

public class ErrorResponse extends JsonResponse {
}
