/*
 * Stand-in for the BDE implementation's result exception.
 */
package com.calravio.bdeimpl.generic;

public class BdeImplResultException extends Exception {
}
