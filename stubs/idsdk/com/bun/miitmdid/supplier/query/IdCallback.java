package com.bun.miitmdid.supplier.query;

/** Stand-in for the outside device-id SDK's IdCallback type: only the name SupplierClient refers to. */
public interface IdCallback {
}
