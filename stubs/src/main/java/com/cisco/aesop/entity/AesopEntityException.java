/*
 * Stands in for the appliance entity library (com.cisco.aesop.entity): its exception.
 */
package com.cisco.aesop.entity;

/**
 * An entity that does not exist or cannot be read.
 */
public class AesopEntityException extends Exception {

    public AesopEntityException(String message) {
        super(message);
    }
}
