/*
 * Holds one list entry as mutable fields, mostly strings; only time has a default, and icon
 * through workMode accept null.
 */
package com.fennovel.smarthome.entity

/**
 * As a data class, equals and hashCode cover every constructor property, so mutating one changes
 * an instance's hash.
 */
data class MainListBean(
    var type:String,
    var title:String,
    var content:String,
    var time:String="",
    var state:String,
    var num:Int,
    var icon:String?,
    var functionType:String?,
    var expirationFlag: String?,
    var shutDownStatus : String?,
    var alarmType : String?,
    var emphasis: String?,
    var electQuantity: String?,
    var macAddress:String?,
    var mcType:String?,
    var workMode:String?
)
