package app.enums;

import java.util.List;

import markers.ExtendedCollection;

/**
 * Declares nothing itself; it only combines List and ExtendedCollection for enums.
 */
public interface EnumList<E extends Enum<E>> extends List<E>, ExtendedCollection {}
