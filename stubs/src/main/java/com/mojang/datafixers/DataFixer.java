// Stand-in for the game's data fixer: the game can't be had here. (placeholder: to be filled)
package com.mojang.datafixers;

public class DataFixer {
}
