/*
 * Fixed set of named error kinds with no codes or messages attached; each ordinal follows
 * declaration order.
 */
package com.cyvoza.strongstock.net.bean;

public enum PayloadError {
    paramsError,
    paramsMissing,
    paramsLengthError,
    notFound,
    unauthorized,
    smsError,
    dzhError,
    dzhEmptyKlineError,
    effectError,
    hylandaError,
    illegalActionType,
    illegalECode,
    shouldNotBeHere,
    systemError,
    undefinedUnionid,
    illegalLevel,
    illegalInvitation,
    priceInvalid
}
