/*
 * Serializable pair of a node string and a port, mapped by Gson to the "node" and "port" keys and
 * built in code through the two-argument constructor.
 */
package com.garnelix.circle.data.network.accessory.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Node implements Serializable {
    @SerializedName("node")
    public String node;

    @SerializedName("port")
    public int port;

    public Node(String node, int port) {
        super();
        this.node = node;
        this.port = port;
    }

}
