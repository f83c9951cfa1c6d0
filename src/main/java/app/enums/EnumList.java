package app.enums;

import java.util.List;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Declares nothing itself; it only combines List and KMappedMarker for enums.
 */
public interface EnumList<E extends Enum<E>> extends List<E>, KMappedMarker {}
