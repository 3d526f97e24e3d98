/*
 * Pairs a principal and an operation with an allow rule and a target resource, all fixed at
 * construction. Rule serializes to JSON as isAllowed. Resource reports the root as null, so
 * callers can tell it apart from a child path.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.json.JSONObject;

/**
 * Whether a principal may carry out an operation on a resource.
 */
public class Permission {

    public static class Rule {

        private final boolean allowed;

        public Rule(boolean allowed) {
            this.allowed = allowed;
        }

        public JSONObject toJSON() {
            JSONObject json = new JSONObject();
            json.put("isAllowed", allowed);
            return json;
        }
    }

    public static class Resource {

        private final String childURL;

        /**
         * @param childURL the resource's path below the root, "/" for the root
         */
        public Resource(String childURL) {
            // The path is stored as given, and only the exact string / counts as root.
            this.childURL = childURL;
        }

        public String getChildURLAsNullIfRoot() {
            // E.g. / gives null and /services gives /services; a null path stays null.
            return "/".equals(childURL) ? null : childURL;
        }
    }

    private final String principal;
    private final Rule rule;
    private final Resource resource;
    private final String operation;

    public Permission(String principal, Rule rule, Resource resource, String operation) {
        this.principal = principal;
        this.rule = rule;
        this.resource = resource;
        this.operation = operation;
    }

    public String getPrincipal() {
        return principal;
    }

    public Rule getRule() {
        return rule;
    }

    public Resource getResource() {
        return resource;
    }

    public String getOperation() {
        return operation;
    }
}
