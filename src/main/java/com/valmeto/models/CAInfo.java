package com.valmeto.models;

/**
 * Holds the CA certificate information of Init.CA_CERT_INFO. Nothing reads a member of it yet.
 */
public class CAInfo {
}
