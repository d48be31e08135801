package com.meltatra.ias.deployment;

/**
 * The deployment descriptor of an EJB module.
 */
public class IASEjbBundleDescriptor
{
}
