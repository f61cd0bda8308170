package com.fennovel.smarthome.adapter

interface CheckTypeListener {
    fun isChecked(position:Int,isCheck:Boolean)
}
