package com.renletra.misc;

public interface WebListener {
}
