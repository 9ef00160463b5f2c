/*
 * Names the four screens that the world looks up and switches between.
 */
package com.brisalor.zerogtetris;

enum Symbol {
    GAME, MENU, INFO, RATE
};
