/*
 * Empty response type with no fields, carrying no data.
 */
package com.briledor.android.modules.idssimo.api.models.responses

class UpdateDeviceResponse
