package com.beltenor.base.android.util;

/**
 * Has no members. The related enums are declared as separate IgrsType$ types.
 */
public final class IgrsType {
}
