package com.elnovex.recognizer.latest;
