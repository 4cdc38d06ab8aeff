package com.evrivo.core;

/**
 * Source of the resources (pictures, sounds) that a translation refers to.
 */
public interface IResourceProvider {
}
