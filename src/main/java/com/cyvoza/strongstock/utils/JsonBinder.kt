package com.cyvoza.strongstock.utils

/** The same helper under the name that com.cyvoza.service imports. */
typealias JsonBinder = com.cyvoza.strongstock.net.JsonBinder
