package com.evrivo.langenscheidt.base_527b.german_english;

public final class R$xml {
}
