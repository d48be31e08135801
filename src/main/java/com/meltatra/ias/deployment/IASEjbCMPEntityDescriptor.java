package com.meltatra.ias.deployment;

/**
 * The deployment descriptor of one entity bean with container-managed persistence.
 */
public class IASEjbCMPEntityDescriptor
{
}
