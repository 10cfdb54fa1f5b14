package com.ralrarel.bean;

import java.io.Serializable;

/**
 * Payload of replies that carry no data.
 */
public class EmptyBean implements Serializable {
}
