/*
 * Callback interface with one method for unchecking a type and one for checking it.
 */
package com.fennovel.smarthome.adapter

interface RelationImeisListener{
    fun UnCheckedImeis(type: String)

    fun checkImeis(type: String,isAdapter:Boolean)
}
